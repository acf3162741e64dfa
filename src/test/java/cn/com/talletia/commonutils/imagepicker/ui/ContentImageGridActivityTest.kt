package cn.com.talletia.commonutils.imagepicker.ui

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.R
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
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

/** The device's media store: two pictures in one folder. */
class PictureStore : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(projection)
        for (file in files) {
            val row = mapOf(MediaStore.Images.Media.DISPLAY_NAME to file.name, MediaStore.Images.Media.DATA to file.path,
                MediaStore.Images.Media.SIZE to file.length(), MediaStore.Images.Media.MIME_TYPE to "image/jpeg",
                MediaStore.Images.Media.DATE_ADDED to file.lastModified() / 1000)
            cursor.addRow(projection!!.map { row[it] })
        }
        return cursor
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        val files = ArrayList<File>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ContentImageGridActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun picturesOnTheDevice() {
        val dir = File(app.filesDir, "DCIM/Camera").apply { mkdirs() }
        PictureStore.files.clear()
        for (name in listOf("IMG_1.jpg", "IMG_2.jpg")) PictureStore.files += File(dir, name).apply { writeBytes(ByteArray(2048)) }
        Robolectric.setupContentProvider(PictureStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun open(vararg extras: Pair<String, Boolean>): ContentImageGridActivity {
        val intent = Intent(app, ContentImageGridActivity::class.java)
        for ((key, value) in extras) intent.putExtra(key, value)
        val activity = Robolectric.buildActivity(ContentImageGridActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        val end = System.currentTimeMillis() + 10_000
        while (grid.adapter?.itemCount ?: 0 == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        grid.measure(0, 0)
        grid.layout(0, 0, 400, 800)
        return activity
    }

    private fun cell(activity: ContentImageGridActivity, position: Int) =
        activity.findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    @Suppress("UNCHECKED_CAST")
    private fun picked(activity: ContentImageGridActivity) =
        (shadowOf(activity).resultIntent.getSerializableExtra(ImagePicker.EXTRA_SELECTED_IMAGES) as ArrayList<ImageItem>).map { it.name }

    @Test
    fun singleModeReturnsTheTappedPicture() {
        val activity = open("SINGLE_MODE" to true)
        assertEquals("All pictures", activity.findViewById<Button>(R.id.mBtnDir).text.toString())
        cell(activity, 1).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(ImagePicker.RESULT_CODE_COMPLETE, shadowOf(activity).resultCode)
        assertEquals(listOf("IMG_2.jpg"), picked(activity))
    }

    @Test
    fun multiModeCountsTheCheckedPicturesAndReturnsThem() {
        val activity = open()
        val ok = activity.findViewById<Button>(R.id.mBtnOk)
        assertEquals("Done", ok.text.toString())
        assertEquals(false, ok.isEnabled)

        cell(activity, 0).findViewById<CheckBox>(R.id.cb_check).performClick()
        assertEquals("Done (1/9)", ok.text.toString())
        assertEquals("Preview (1)", activity.findViewById<Button>(R.id.mBtnPre).text.toString())
        activity.findViewById<CheckBox>(R.id.mBtnOrigin).performClick()
        assertEquals("Original (2.05 kB)", activity.findViewById<CheckBox>(R.id.mBtnOrigin).text.toString())

        ok.performClick()
        assertEquals(ImagePicker.RESULT_CODE_COMPLETE, shadowOf(activity).resultCode)
        assertEquals(listOf("IMG_1.jpg"), picked(activity))
        assertEquals(true, shadowOf(activity).resultIntent.getBooleanExtra(ImagePicker.EXTRA_ORIGIN, false))
    }
}
