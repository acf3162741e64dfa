/*
 * Robolectric test of ImageCropActivity in native graphics mode, so bitmaps are really encoded,
 * decoded and drawn. It writes a 400 by 400 solid red PNG to the cache directory and opens the
 * crop screen on that path. It then presses done and decodes the file named in the result. The
 * saved image is expected to be a square from 100 to 399 pixels wide whose centre is still red.
 */
package cn.com.talletia.zui.widgets.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import cn.com.talletia.zui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCropActivityTest {

    @Test
    fun savesThePartInsideTheFrame() {
        val app = RuntimeEnvironment.getApplication()
        val source = File(app.cacheDir, "photo.png")
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        source.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val intent = Intent(app, ImageCropActivity::class.java).putExtra("ImagePath", source.absolutePath)
        // visible() attaches the window, so the views are laid out and the crop frame has a size
        // before done is pressed.
        val activity = Robolectric.buildActivity(ImageCropActivity::class.java, intent).setup().visible().get()
        activity.findViewById<View>(R.id.done).performClick()

        assertTrue(activity.isFinishing)
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val cropped = BitmapFactory.decodeFile(shadow.resultIntent.getStringExtra("extra_crop_path_result"))
        // the frame is a square smaller than the picture shown, so the crop is as well
        assertEquals(cropped.width, cropped.height)
        assertTrue(cropped.width in 100 until 400)
        // Red above 240 at the centre shows the crop was taken from the picture, not from an empty
        // or background area.
        assertTrue(Color.red(cropped.getPixel(cropped.width / 2, cropped.height / 2)) > 240)
    }
}
