/*
 * Downloads an image once to a given file path and stores it as PNG. downloadImage does the checks
 * on the caller's thread and hands the network work to a new thread per call. ImageDownloadTask
 * fetches and decodes the image there, and then calls saveBitmap. Failures are only printed and
 * are never reported back to the caller.
 */
package cn.com.talletia.app.zteaccount.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import cn.com.talletia.android.track.util.CommonUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object ImageCache {

    fun downloadImage(context: Context?, url: String?, path: String?) {
        if (!CommonUtil.isNetworkAvailable(context)) {
            return
        }

        // An empty url or path ends the call without a download.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return
        }

        val dest = File(path!!)
        // An existing file counts as already cached. The image at that path is never refreshed,
        // even if the image behind the url changes.
        if (dest.exists()) {
            return
        }

        dest.parentFile!!.mkdirs()
        // Starting a new thread keeps the blocking network call off the caller's thread, but two
        // calls for the same path before the file exists start two downloads.
        val thread = Thread(ImageDownloadTask(url!!, path))
        thread.start()
    }

    private class ImageDownloadTask(val url: String, val path: String) : Runnable {

        override fun run() {
            var urlConnection: HttpURLConnection? = null
            try {
                val res = URL(url)
                urlConnection = res.openConnection() as HttpURLConnection

                // This timeout covers only the connection, at 5000 ms, and no read timeout is set.
                urlConnection!!.connectTimeout = 5000
                urlConnection!!.requestMethod = "GET"

                // Any status other than 200 leaves no file behind, so a later call will try the
                // download again.
                if (urlConnection!!.responseCode == HttpURLConnection.HTTP_OK) {
                    val bitmap: Bitmap? = BitmapFactory.decodeStream(urlConnection.inputStream)
                    // decodeStream returns null for data that is not an image, and then nothing is
                    // written.
                    bitmap?.let { saveBitmap(path, it, 100) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Disconnecting in finally frees the connection on both the success path and the
                // exception path.
                if (urlConnection != null) {
                    urlConnection.disconnect()
                }
            }
        }
    }

    fun saveBitmap(path: String?, bitmap: Bitmap?, quality: Int) {
        if (bitmap != null) {
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(path)
                val baos = ByteArrayOutputStream()
                // PNG is lossless, so Android ignores the quality value. The whole image is
                // compressed in memory before it is written.
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos)
                val buffer = baos.toByteArray()
                fos.write(buffer)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    fos?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
