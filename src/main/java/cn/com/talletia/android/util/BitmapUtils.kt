package cn.com.talletia.android.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/**
 * Image files: their EXIF rotation, turning them upright, and scaled copies.
 */
object BitmapUtils {

    /** The rotation in degrees (0, 90, 180, 270) the image's EXIF data asks for. */
    fun getOrientation(path: String): Int =
        try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }

    /**
     * Turns the image file by rotate degrees and writes it back as JPEG, so it shows upright
     * without EXIF rotation.
     */
    fun rotateZero(rotate: Int, path: String) {
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        val matrix = Matrix().apply { postRotate(rotate.toFloat()) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        FileOutputStream(path).use { rotated.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        if (rotated != bitmap) rotated.recycle()
        bitmap.recycle()
    }

    /**
     * A JPEG copy of the image in the cache directory, scaled down to fit width x height (kept as
     * it is when already smaller); null when the image can't be read or written.
     */
    fun scaleToFile(context: Context, file: File, width: Int, height: Int): File? {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        return try {
            val scale = if (width > 0 && height > 0) {
                minOf(1f, minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height))
            } else {
                1f
            }
            val scaled = if (scale < 1f) {
                Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                    (bitmap.height * scale).toInt().coerceAtLeast(1), true)
            } else {
                bitmap
            }
            val out = File(context.cacheDir, "scaled_" + file.nameWithoutExtension + ".jpg")
            FileOutputStream(out).use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            if (scaled != bitmap) scaled.recycle()
            out
        } catch (e: Exception) {
            null
        } finally {
            bitmap.recycle()
        }
    }
}
