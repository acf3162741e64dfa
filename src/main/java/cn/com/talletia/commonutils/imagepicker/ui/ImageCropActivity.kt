/*
 * Shows the first picture of the shared ImagePicker selection. On confirm it saves the picture's
 * centred square as a new JPEG in the cache directory. That file replaces the whole selection and
 * goes back under RESULT_CODE_COMPLETE, while back just finishes. With no selection, or a file
 * that doesn't decode, the screen closes at once.
 */
package cn.com.talletia.commonutils.imagepicker.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.com.talletia.app.base.R
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.utils.ImageRangeHelper
import java.io.File
import java.io.FileOutputStream

/**
 * Crops the picker's selected picture to its centre square. Done returns the cropped picture as
 * the selection; back cancels.
 */
class ImageCropActivity : ImageBaseActivity() {

    /**
     * Decoded once in onCreate and reused by crop. Null means nothing could be decoded.
     */
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appbase_image_crop)
        val path = ImagePicker.getInstance().getSelectedImages().firstOrNull()?.path
        bitmap = path?.let {
            // Decodes at 1/2^range of full size: a 5000 px long side gives range 2 and a 1250 px
            // decode.
            BitmapFactory.decodeFile(it, BitmapFactory.Options().apply { inSampleSize = 1 shl ImageRangeHelper.getRange(it) })
        }
        if (bitmap == null) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.crop_image).setImageBitmap(bitmap)
        findViewById<View>(R.id.crop_back).setOnClickListener { finish() }
        findViewById<View>(R.id.crop_ok).setOnClickListener { crop() }
    }

    private fun crop() {
        val source = bitmap ?: return
        // Centre square: a 1200 x 1600 bitmap gives side 1200 and offsets (0, 200).
        val side = minOf(source.width, source.height)
        val square = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
        // The timestamp in the name gives each crop its own cache file.
        val file = File(cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val item = ImageItem().apply {
            name = file.name
            path = file.absolutePath
            size = file.length()
            mimeType = "image/jpeg"
        }
        val picker = ImagePicker.getInstance()
        // Cleared first, so the cropped picture is the only selected item.
        picker.clearSelected()
        picker.setSelected(0, item, true)
        setResult(ImagePicker.RESULT_CODE_COMPLETE,
            Intent().putExtra(ImagePicker.EXTRA_SELECTED_IMAGES, picker.getSelectedImages()))
        finish()
    }
}
