/*
 * Puts three small files into the device's media store through MediaStoreProvider before each
 * test, then opens PickerActivity with fixed limits and waits for its grid to fill. Each test taps
 * cells and checks what the screen shows and what it returns. The cases are a multi-pick returned
 * as paths, a single pick of a type the picker refuses, and how the picker handles answers from
 * the preview and camera screens it starts. open relies on mediaOnTheDevice having run, since it
 * waits for the grid those files fill.
 */
package cn.com.talletia.zui.widgets.imagepicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.signedIn
import cn.com.talletia.zui.R
import cn.com.talletia.zui.widgets.imagepicker.entity.Media
import device.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerRunner
import java.io.File

@RunWith(ServerRunner::class)
class PickerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun mediaOnTheDevice() {
        MediaStoreProvider.install()
        // pushed a second apart, oldest first: the grid shows a, b, c
        for ((name, folder) in listOf("c.png" to "DCIM", "b.heic" to "Download", "a.jpg" to "DCIM")) {
            // Each file is 1000 bytes, far below the size limit open passes (10 × 1024 × 1024 =
            // 10485760 bytes), so none is held back by size.
            MediaStoreProvider.push(app, File(app.cacheDir, name).apply { writeBytes(ByteArray(1000)) }, folder)
            SystemClock.sleep(1000)
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // the program opens its screens only for a signed-in user
        signedIn()
    }

    /** Opened as the document module opens it, and waited on until the loader has filled the grid. */
    private fun open(vararg extras: Pair<String, Any>): PickerActivity {
        val intent = Intent(app, PickerActivity::class.java)
            .putExtra("select_mode", 101).putExtra("max_select_size", 10L * 1024 * 1024).putExtra("max_select_count", 10)
        // Only Boolean and Int extras are expected; any other value fails the cast to Int.
        for ((key, value) in extras) if (value is Boolean) intent.putExtra(key, value) else intent.putExtra(key, value as Int)
        val activity = Robolectric.buildActivity(PickerActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The loader fills the grid asynchronously, so this polls every 10 ms for up to 10
        // seconds, idling the main looper each time so the loader's result is delivered. On
        // timeout it returns anyway, and the test's own count check fails.
        val end = System.currentTimeMillis() + 10_000
        while (grid.adapter!!.itemCount == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    private fun tapCell(activity: PickerActivity, position: Int) {
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Gives the grid a size so it lays out and binds rows; without this,
        // findViewHolderForAdapterPosition finds nothing and the !! throws.
        grid.measure(0, 0); grid.layout(0, 0, 320, 1000)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pickedPicturesGoBackToTheCaller() {
        val activity = open()
        assertEquals("All pictures and videos", activity.findViewById<Button>(R.id.category_btn).text.toString())
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        // Cells 0 and 2 are a.jpg and c.png, both pushed to DCIM.
        tapCell(activity, 0)
        tapCell(activity, 2)
        val upload = activity.findViewById<Button>(R.id.upload)
        assertEquals("Upload (2)", upload.text.toString())
        upload.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val dcim = File(Environment.getExternalStorageDirectory(), "DCIM")
        // Paths come back in tap order. They assume each file sits under external storage, in the
        // folder it was pushed to.
        assertEquals(arrayListOf(File(dcim, "a.jpg").path, File(dcim, "c.png").path),
            shadowOf(activity).resultIntent.getStringArrayListExtra("select_path_result"))
    }

    @Test
    fun singlePickOfAnUnsupportedTypeAnswersNothing() {
        val activity = open("single_mode" to true)
        // Cell 1 is b.heic, the one file here of a type the picker will not upload.
        tapCell(activity, 1)
        assertEquals("This file type cannot be uploaded", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun previewAnswersDecideWhetherThePickerStaysOpen() {
        val activity = open("show_camera" to true)
        // the camera cell comes first
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        // With the camera cell at 0, cell 1 is a.jpg; it is selected so the preview has something
        // to show.
        tapCell(activity, 1)
        activity.findViewById<Button>(R.id.preview).performClick()
        val preview = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PreviewActivity::class.java.name, preview.intent.component!!.className)

        // back from the preview with the item unchecked: still open, nothing selected
        shadowOf(activity).receiveResult(preview.intent, 1990, Intent().putParcelableArrayListExtra("select_result", arrayListOf<Media>()))
        assertFalse(activity.isFinishing)
        assertEquals("Upload", activity.findViewById<Button>(R.id.upload).text.toString())
        assertFalse(activity.findViewById<Button>(R.id.preview).isEnabled)

        // a cancelled child screen closes the picker
        tapCell(activity, 0)
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TakePhotoActivity::class.java.name, camera.intent.component!!.className)
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }
}
