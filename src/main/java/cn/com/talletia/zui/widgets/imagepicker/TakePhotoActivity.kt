/*
 * Captures one photo through the system camera: it picks a timestamped file in a Pictures folder
 * under the app's files directory, hands the camera a FileProvider URI with write permission and
 * waits for the result. The path is kept in the saved state, so the answer is still matched if the
 * activity is recreated while the camera is open. A non-empty file is scanned into the media store
 * and returned as one Media plus its path; otherwise the file is deleted and RESULT_CANCELED is
 * set.
 */
package cn.com.talletia.zui.widgets.imagepicker

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import cn.com.talletia.zui.R
import cn.com.talletia.zui.widgets.imagepicker.entity.Media
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 拍照: has the camera app take a photo into a new file and answers with it as select_result
 * (one Media) and select_path_result (its path). Without a photo it answers RESULT_CANCELED.
 */
class TakePhotoActivity : Activity() {

    private var photoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoPath = savedInstanceState?.getString(KEY_PATH)
        // A restored path means the camera was launched before recreation, so it is not launched a
        // second time.
        if (photoPath != null) return

        val dir = File(filesDir, Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg"
        val file = File(dir, name)
        val uri = FileProvider.getUriForFile(this, packageName + AUTHORITY_SUFFIX, file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // With no app able to take the capture intent, the activity finishes at once and no path
        // is recorded.
        if (intent.resolveActivity(packageManager) == null) {
            Toast.makeText(this, R.string.zui_picker_no_camera, Toast.LENGTH_SHORT).show()
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        photoPath = file.absolutePath
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PATH, photoPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA) return
        val file = photoPath?.let { File(it) }
        // The length check turns an OK result that left the file empty or absent into a cancel;
        // length() is 0 for a missing file.
        if (resultCode == RESULT_OK && file != null && file.length() > 0) {
            MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
            // The time is converted from milliseconds to seconds, as DATE_ADDED is read by the
            // loaders, and the id is left 0.
            val media = Media(
                file.absolutePath, file.name, file.lastModified() / 1000,
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, file.length(), 0, file.parentFile?.name
            )
            val result = Intent()
            result.putParcelableArrayListExtra("select_result", arrayListOf(media))
            result.putStringArrayListExtra("select_path_result", arrayListOf(file.absolutePath))
            setResult(RESULT_OK, result)
        } else {
            file?.delete()
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        /** The FileProvider declared in the manifest under the package name plus this. */
        const val AUTHORITY_SUFFIX = ".zuiFileProvider"
        private const val KEY_PATH = "photo_path"
        private const val REQUEST_CAMERA = 1
    }
}
