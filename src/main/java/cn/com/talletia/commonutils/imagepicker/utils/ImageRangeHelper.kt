package cn.com.talletia.commonutils.imagepicker.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileOutputStream

/**
 * Size range of a picture: how many times its longer side must be halved to fit [MAX_SIDE]
 * (0 = it fits already).
 */
object ImageRangeHelper {

    private const val MAX_SIDE = 2048

    fun getRange(path: String?): Int {
        path ?: return 0
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var side = maxOf(options.outWidth, options.outHeight)
        var range = 0
        while (side > MAX_SIDE) {
            side /= 2
            range++
        }
        return range
    }

    /**
     * Rewrites the picture in place as a JPEG scaled down by 2^range.
     */
    fun compress(range: Int, path: String?) {
        path ?: return
        val options = BitmapFactory.Options().apply { inSampleSize = 1 shl range }
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        bitmap.recycle()
    }
}
