package cn.com.talletia.zui.widgets.imagepicker

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import cn.com.talletia.account.signedIn
import cn.com.talletia.zui.widgets.imagepicker.entity.Media
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRunner
import java.io.File

@RunWith(ServerRunner::class)
class TakePhotoActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** FileProvider keeps its roots in a static cache, but each test here has its own files folder; the program opens its screens only for a signed-in user. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        signedIn()
    }

    private fun installCamera() {
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "com.example.camera.Capture" }
        })
    }

    /** The file the camera app writes to, found from the uri it is handed. */
    private fun photoFile(output: Uri) = File(File(app.filesDir, Environment.DIRECTORY_PICTURES), output.lastPathSegment!!)

    @Test
    fun photoTakenByTheCameraComesBackAsTheSelection() {
        installCamera()
        val activity = Robolectric.buildActivity(TakePhotoActivity::class.java).setup().get()

        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.talletia.softda.zuiFileProvider", output.authority)

        // the camera app writes the photo into the file behind the uri
        val photo = photoFile(output)
        photo.writeBytes(ByteArray(2048) { 1 })
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(arrayListOf(photo.absolutePath), result.getStringArrayListExtra("select_path_result"))
        val media = result.getParcelableArrayListExtra<Media>("select_result")!!.single()
        assertEquals(photo.absolutePath, media.path)
        assertEquals(2048L, media.size)
        assertEquals(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, media.mediaType)
    }

    @Test
    fun withoutAPhotoTheAnswerIsCancelled() {
        // no camera app: nothing is started
        val noCamera = Robolectric.buildActivity(TakePhotoActivity::class.java).setup().get()
        assertNull(shadowOf(noCamera).nextStartedActivityForResult)
        assertTrue(noCamera.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noCamera).resultCode)

        // the user backs out of the camera after it made an empty file: the file is removed
        installCamera()
        val activity = Robolectric.buildActivity(TakePhotoActivity::class.java).setup().get()
        val capture = shadowOf(activity).nextStartedActivityForResult
        val photo = photoFile(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)
        assertTrue(photo.createNewFile())
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(photo.exists())
    }
}
