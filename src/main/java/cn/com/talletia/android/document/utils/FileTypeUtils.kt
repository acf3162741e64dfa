/*
 * Per-file facts for the upload page: extension, upload check and MIME type come from FileUtils,
 * while the MD5 and list icon are worked out here. The MD5 reads the file in 8 KB blocks, so it
 * never holds a whole file in memory.
 */
package cn.com.talletia.android.document.utils

import cn.com.talletia.android.document.R
import cn.com.talletia.android.document.filepicker.utils.FileUtils
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

/**
 * File type helpers of the upload page: extension, whether it may be uploaded, MIME type, MD5 and
 * list icon.
 */
object FileTypeUtils {

    /**
     * isAllowUp is called on an instance, unlike the other FileUtils calls here, so this one
     * instance serves them all.
     */
    private val fileUtils = FileUtils()

    fun getFileExtension(path: String?): String {
        return FileUtils.getFileExtension(path)
    }

    fun isAllowUp(extension: String?): Boolean {
        return fileUtils.isAllowUp(extension)
    }

    fun getFileType(extension: String?): String? {
        return FileUtils.getFileType(extension)
    }

    /** The file's MD5 as 32 lower-case hex digits, or null when it can't be read. */
    fun getFileMd5(path: String?): String? {
        if (path == null) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(File(path)).use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            // Signum 1 reads the 16 bytes as positive; %032x keeps leading zeros, so a digest
            // starting 0x0a still gives 32 digits.
            String.format("%032x", BigInteger(1, digest.digest()))
        } catch (e: Exception) {
            null
        }
    }

    /** The list icon for a file extension. */
    fun getIconResourceId(extension: String?): Int {
        // Case-blind, so "PDF" gets the pdf icon; null or an unlisted extension such as png gets
        // the unknown icon.
        return when (extension?.toLowerCase()) {
            "doc", "docx" -> R.drawable.document_ic_type_word
            "xls", "xlsx", "csv" -> R.drawable.document_ic_type_excel
            "ppt", "pptx", "pptm", "potx", "potm", "pps", "ppsx", "pot" -> R.drawable.document_ic_type_ppt
            "pdf" -> R.drawable.document_ic_type_pdf
            "txt", "xml", "chm" -> R.drawable.document_ic_type_text
            "zip", "rar", "gzip", "7z" -> R.drawable.document_ic_type_zip
            "mp3", "amr", "midi", "wma", "wav", "flac", "aac", "ape", "m4a",
            "avi", "3gp", "rmvb", "rm", "flv", "mp4", "m4v", "wmv", "mpg", "mkv", "mov" -> R.drawable.document_ic_type_media
            else -> R.drawable.src_img_unknow
        }
    }
}
