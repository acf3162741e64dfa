/*
 * Lets the user crop a picture: it decodes the file named by the ImagePath extra into an ImageView
 * under a frame view, and on done maps the frame's rectangle back into bitmap pixels through the
 * inverse of the image matrix. The cut is written as a JPEG at quality 90 into a crop folder of
 * the cache directory and its path is returned with RESULT_OK. A failed crop only shows a toast
 * and leaves the screen open.
 */
package cn.com.talletia.zui.widgets.imagepicker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.com.talletia.zui.R
import java.io.File
import java.io.FileOutputStream

/**
 * 裁剪: shows the picture of the ImagePath extra under a square frame and, on done, saves the part
 * inside the frame as a JPEG. Answers with its path in extra_crop_path_result; back answers
 * RESULT_CANCELED.
 */
class ImageCropActivity : AppCompatActivity() {

    private lateinit var imageView: ImageView
    private lateinit var frameView: View
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_image_crop)
        imageView = findViewById(R.id.crop_image)
        frameView = findViewById(R.id.crop_frame)
        bitmap = intent.getStringExtra("ImagePath")?.let { decode(it) }
        imageView.setImageBitmap(bitmap)
        findViewById<View>(R.id.btn_back).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        findViewById<View>(R.id.done).setOnClickListener { crop() }
    }

    /** Reads the picture scaled down by powers of two to at most MAX_SIDE pixels a side. */
    private fun decode(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample until both sides fit: a 5000x3000 picture gets 4, giving 1250x750,
        // since at 2 the width 2500 still exceeds 2048.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    private fun crop() {
        val source = bitmap
        // the frame's rectangle in the bitmap's pixels
        val rect = RectF(
            frameView.left.toFloat(), frameView.top.toFloat(),
            frameView.right.toFloat(), frameView.bottom.toFloat()
        )
        val inverse = Matrix()
        // Without a bitmap, or with a matrix that cannot be inverted, the frame cannot be mapped
        // into the picture, so the crop fails here.
        if (source == null || !imageView.imageMatrix.invert(inverse)) {
            failed()
            return
        }
        inverse.mapRect(rect)
        // Clips the mapped rectangle to the bitmap, so createBitmap is never asked for pixels
        // outside it; a frame that misses the picture or covers under one pixel a side fails
        // instead.
        if (!rect.intersect(0f, 0f, source.width.toFloat(), source.height.toFloat())
            || rect.width() < 1 || rect.height() < 1
        ) {
            failed()
            return
        }
        // Float edges are truncated, so the cut can be up to a pixel smaller than the mapped
        // rectangle.
        val cropped = Bitmap.createBitmap(
            source, rect.left.toInt(), rect.top.toInt(), rect.width().toInt(), rect.height().toInt()
        )
        val dir = File(cacheDir, "crop")
        dir.mkdirs()
        // The timestamp gives each crop its own file; earlier crops stay in the folder.
        val file = File(dir, "crop_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setResult(RESULT_OK, Intent().putExtra("extra_crop_path_result", file.absolutePath))
        finish()
    }

    private fun failed() {
        Toast.makeText(this, R.string.zui_crop_failed, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val MAX_SIDE = 2048
    }
}
