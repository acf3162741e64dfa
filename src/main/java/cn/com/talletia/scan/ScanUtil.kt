package cn.com.talletia.scan

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import cn.com.talletia.framework.data.log.Logger2
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/**
 * 扫码工具: opening a scanned URL outside the app, and reading a code from a picture.
 */
object ScanUtil {
    private const val TAG = "ScanUtil"

    /** Pictures are read at most this many pixels on their longer side. */
    private const val MAX_SIDE = 1024

    /**
     * Opens the URL in the phone's browser.
     */
    fun openUrl(url: String, activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Logger2.warn(TAG, "no app opens $url")
        }
    }

    /**
     * A page that asks for landscape carries landscape=1 in its URL (the H5 container's rule).
     */
    fun isLandscape(url: String): Boolean = url.contains("landscape=1")

    /**
     * Decodes the QR or bar code in a picture file; null when the file is no picture or holds no code.
     */
    fun decodeFile(path: String): Result? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        while (maxOf(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "UTF-8")
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints)
        } catch (e: ReaderException) {
            Logger2.info(TAG, "no code in $path")
            null
        }
    }
}
