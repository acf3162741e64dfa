package cn.com.talletia.lib.faceauth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.idle
import cn.com.talletia.account.phone
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.account.waitFor
import cn.com.talletia.facerecognize.activity.CaptureActivity
import cn.com.talletia.facerecognize.util.SystemUtils
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Signs in by phone number and code as the login screen does: user 10010001 of the server's data file. */
fun signIn() {
    // the manager lives as long as the process and keeps its Application; each test has a new one
    FaceAuthManager::class.java.getDeclaredField("application").apply { isAccessible = true }
        .set(FaceAuthManager.instance, RuntimeEnvironment.getApplication())
    phone()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    AccountRepository.accountStatus.observeForever { }
    AccountRepository.login(RuntimeEnvironment.getApplication(), "13800000001", "123456")
    waitFor("the sign-in") { AccountApiUtils.getServer().getCurrentUserId() == "10010001" }
}

/** A picture file standing in for what the camera sees: a face ("a" or "b", two people) or an empty view. */
fun picture(who: String): File {
    val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint()
    canvas.drawColor(Color.rgb(90, 90, 90))
    when (who) {
        "a" -> {
            paint.color = Color.rgb(240, 210, 190); canvas.drawCircle(120f, 120f, 80f, paint)
            paint.color = Color.BLACK; canvas.drawCircle(95f, 100f, 12f, paint); canvas.drawCircle(145f, 100f, 12f, paint)
        }
        "b" -> {
            paint.color = Color.WHITE; canvas.drawRect(180f, 0f, 320f, 240f, paint)
            paint.color = Color.BLACK; canvas.drawRect(200f, 20f, 300f, 90f, paint)
        }
    }
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "$who.png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Hands the picture to the capture screen as its camera's analysis hands a frame on (NV21 and bitmap). */
fun CaptureActivity.show(picture: File): Boolean {
    val bitmap = BitmapFactory.decodeFile(picture.path)
    val data = ByteArray(bitmap.width * bitmap.height * 3 / 2)
    SystemUtils.convertBitmap(bitmap, data)
    val camera = supportFragmentManager.findFragmentById(R.id.capture_camera) as CaptureActivity.CameraFragment
    return camera.onFrame(data, bitmap, 0).also { idle() }
}

/** Opens the activity that the last startActivity(ForResult) asked for, with its intent. */
inline fun <reified T : Activity> started(): T {
    val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(T::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** The capture screen the face screen started for a result, with the result it finished with handed back. */
fun Activity.capture(picture: File): CaptureActivity {
    val request = shadowOf(this).nextStartedActivityForResult
    shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity // the same start, on the list of all starts
    val capture = Robolectric.buildActivity(CaptureActivity::class.java, request.intent).setup().get()
    capture.show(picture)
    waitFor("the face check") { capture.isFinishing }
    val result = shadowOf(capture)
    shadowOf(this).receiveResult(request.intent, result.resultCode, result.resultIntent)
    idle()
    return capture
}

fun hostActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
