/*
 * Holds file helpers: readable size text, extension lookup from a URL or path, and a membership
 * check. The check uses a fixed extension list that each new instance loads once during
 * construction.
 */
package cn.com.talletia.zui.widgets.imagepicker.utils

import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

class FileUtils {
    private val extensions = ArrayList<String>()

    init {
        loadExtensions()
    }

    /**
     * Sizes of 1024*1024 or more are shown in M, and all others in K, with one decimal. For
     * example, 1572864.0 gives "1.5M" and 512.0 gives "0.5K". Formatting uses the default locale,
     * so the separator may be a comma.
     */
    fun formatSize(d: Double): String {
        if (d == 0.0) {
            return "0K"
        }
        if (d >= (1024 * 1024).toDouble()) {
            return String.format(Locale.getDefault(), "%.1f", d / (1024 * 1024).toDouble()) + "M"
        }
        return String.format(Locale.getDefault(), "%.1f", d / 1024) + "K"
    }

    /**
     * MimeTypeMap's lowercased result is used first. If it is empty, the code takes everything
     * after the first dot of the file name, so "x.tar.gz" gives "tar.gz". With no dot, indexOf
     * returns -1, so the whole name comes back.
     */
    fun getFileExtension(url: String?): String {
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase()
        if (fileExtension != "") {
            return fileExtension
        }
        val file = File(url)
        return file.name.substring(file.name.indexOf(".") + 1)
    }

    private fun loadExtensions() {
        var row = "doc,docx,ppt,pptx,xls,xlsx,pdf,xml,txt,chm,gif,jpg,jpeg,bmp,png,psd,mp3,amr,midi,wma,wav,flac,aac,ape,avi,3gp,rmvb,rm,flv,mp4,m4v,m4a,wmv,mpg,mkv,mov,zip,rar,gzip,7z,csv,pptm,potx,potm,pps,ppsx,pot"
        for (s in row.split(",")) {
            extensions.add(s)
        }
    }

    /**
     * This is an exact, case-sensitive match, so "JPG" is not found.
     */
    fun isSupportedExtension(str: String?): Boolean {
        return extensions.contains(str)
    }

    companion object Companion {

    }

}
