/*
 * Opens the topic screen with a picture topic and checks three things: the picture shows, a tap on
 * it hands the topic's data on, and the close button closes the screen. The test writes a small
 * PNG to the app's files directory and points the topic's url at that file. It registers a
 * DataListener on the shared HolidayManager to collect what a tap hands on. tearDown releases that
 * manager after each test, so the listener does not outlive the test.
 */
package cn.com.talletia.ztechrist

import android.net.Uri
import android.widget.ImageView
import cn.com.talletia.ztechrist.listener.DataListener
import cn.com.talletia.ztechrist.data.HolidayManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class ADImgFragmentTest {

    @After
    fun tearDown() = HolidayManager.getInstance(RuntimeEnvironment.getApplication()).release()

    @Test
    fun showsTheTopicPictureHandsItsDataOnWhenTappedAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.filesDir, "campaign.png")
        // The constant is Base64 text, and its decoded bytes become the picture file.
        picture.writeBytes(Base64.getDecoder().decode(PNG))
        val received = mutableListOf<String>()
        HolidayManager.getInstance(app).dataListener = DataListener { received.add(it) }

        val activity = openChrist(topics("""[{"id":"t1","urlType":1,"url":"${Uri.fromFile(picture)}",
            "data":{"activityCode":"xmas","serviceType":2,"openParam":{"link":"https://h5.example.com/x"}}}]""")).get()

        val icon = activity.requireViewById<ImageView>(R.id.iv_icon)
        // Glide decodes on its own threads and hands the picture over on the main thread
        for (i in 0 until 200) {
            idle()
            if (icon.drawable != null) break
            Thread.sleep(50)
        }
        assertNotNull(icon.drawable)

        // One tap hands the topic's data on exactly once.
        icon.performClick()
        assertEquals(1, received.size)
        val data = JSONObject(received[0])
        assertEquals("xmas", data.getString("activityCode"))
        // The topic's openParam reaches the listener under the key src_param.
        assertEquals("https://h5.example.com/x", data.getJSONObject("src_param").getString("link"))

        activity.requireViewById<ImageView>(R.id.iv_close).performClick()
        assertTrue(activity.isFinishing)
    }

    private companion object {
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAMElEQVR42mNgoDb4e836Pz5MkWa8hhCrGashpGrGMGTUgGFh" +
            "AMUJiSpJmSqZiRwAAFJ0DNv0lJKvAAAAAElFTkSuQmCC"
    }
}
