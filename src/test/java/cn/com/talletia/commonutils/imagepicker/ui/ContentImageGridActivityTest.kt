/*
 * Runs the image picker grid against pictures pushed into a fake media store and checks what it
 * returns as the activity result. Setup adds two files a second apart, so their order is fixed,
 * and grants storage permission. open() starts the activity with boolean extras and waits for the
 * grid to fill. It then lays the grid out so its view holders exist. The tests tap cells or check
 * boxes, then read the result code and the selected items' names from the result intent.
 */
package cn.com.talletia.commonutils.imagepicker.ui

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.R
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import device.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ContentImageGridActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun picturesOnTheDevice() {
        MediaStoreProvider.install()
        // newest first: IMG_1, IMG_2
        for (name in listOf("IMG_2.jpg", "IMG_1.jpg")) {
            MediaStoreProvider.push(app, File(app.cacheDir, name).apply { writeBytes(ByteArray(2048)) }, "DCIM/Camera")
            // The pause gives the two entries different times, so the newest-first order is fixed:
            // IMG_1, pushed last, comes first.
            SystemClock.sleep(1000)
        }
        // Granted here, before any activity is built, so every test's picker starts with storage
        // access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun open(vararg extras: Pair<String, Boolean>): ContentImageGridActivity {
        val intent = Intent(app, ContentImageGridActivity::class.java)
        for ((key, value) in extras) intent.putExtra(key, value)
        val activity = Robolectric.buildActivity(ContentImageGridActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, idling the main looper each round so that posted results
        // reach the adapter. It stops as soon as the grid has any item; on time-out the test goes
        // on with an empty grid.
        while (grid.adapter?.itemCount ?: 0 == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A RecyclerView creates no view holders until it is measured and laid out. A 400 by 800
        // pixel frame leaves room for the first cells, so findViewHolderForAdapterPosition can
        // find them.
        grid.measure(0, 0)
        grid.layout(0, 0, 400, 800)
        return activity
    }

    /**
     * The !! fails the test when the position has no laid-out holder.
     */
    private fun cell(activity: ContentImageGridActivity, position: Int) =
        activity.findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    @Suppress("UNCHECKED_CAST")
    private fun picked(activity: ContentImageGridActivity) =
        (shadowOf(activity).resultIntent.getSerializableExtra(ImagePicker.EXTRA_SELECTED_IMAGES) as ArrayList<ImageItem>).map { it.name }

    @Test
    fun singleModeReturnsTheTappedPicture() {
        val activity = open("SINGLE_MODE" to true)
        assertEquals("All pictures", activity.findViewById<Button>(R.id.mBtnDir).text.toString())
        // Without a camera tile, position 1 is the second picture, IMG_2.
        cell(activity, 1).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(ImagePicker.RESULT_CODE_COMPLETE, shadowOf(activity).resultCode)
        assertEquals(listOf("IMG_2.jpg"), picked(activity))
    }

    @Test
    fun singleModeWithTheCameraTileReturnsThePictureTappedAfterIt() {
        val activity = open("SINGLE_MODE" to true, "CAMERA" to true)
        // The camera tile takes position 0, which shifts the pictures by one, so position 1 is the
        // first picture, IMG_1.
        cell(activity, 1).performClick()

        assertEquals(ImagePicker.RESULT_CODE_COMPLETE, shadowOf(activity).resultCode)
        assertEquals(listOf("IMG_1.jpg"), picked(activity))
    }

    @Test
    fun multiModeCountsTheCheckedPicturesAndReturnsThem() {
        val activity = open()
        val ok = activity.findViewById<Button>(R.id.mBtnOk)
        assertEquals("Done", ok.text.toString())
        assertEquals(false, ok.isEnabled)

        // Checking the first picture sets the Done label to 1 out of a limit of 9 and enables the
        // button for the click below.
        cell(activity, 0).findViewById<CheckBox>(R.id.cb_check).performClick()
        assertEquals("Done (1/9)", ok.text.toString())
        assertEquals("Preview (1)", activity.findViewById<Button>(R.id.mBtnPre).text.toString())
        activity.findViewById<CheckBox>(R.id.mBtnOrigin).performClick()
        // The label shows the size of the checked files: one file of 2048 bytes reads 2.05 kB, so
        // a kilobyte here counts 1000 bytes.
        assertEquals("Original (2.05 kB)", activity.findViewById<CheckBox>(R.id.mBtnOrigin).text.toString())

        ok.performClick()
        assertEquals(ImagePicker.RESULT_CODE_COMPLETE, shadowOf(activity).resultCode)
        assertEquals(listOf("IMG_1.jpg"), picked(activity))
        // EXTRA_ORIGIN carries the original box's checked state back along with the pictures.
        assertEquals(true, shadowOf(activity).resultIntent.getBooleanExtra(ImagePicker.EXTRA_ORIGIN, false))
    }
}
