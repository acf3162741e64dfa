/*
 * Passes every directory, and passes a file only when its name ends with one of the listed types
 * as an extension, ignoring case; a null or empty list passes every file.
 */
package cn.com.talletia.android.document.filepicker.filter

import java.io.File
import java.io.FileFilter

/**
 * Description：文件类型过滤器
 */
class LFileFilter(
    /**
     * 文件类型
     */
    private val mTypes: Array<String>?) : FileFilter {

    /**
     * 实现文件过滤方法
     */
    override fun accept(file: File): Boolean {
        // 目录总是显示
        if (file.isDirectory) {
            return true
        }

        if (mTypes != null && mTypes.isNotEmpty()) {
            //mTypes不为空时，进行type类型匹配
            val _len = mTypes.size
            // A leading dot is optional: "pdf" and ".pdf" both match "A.PDF".
            for (i in 0 until _len) {
                // Match the type as the file's extension, ignoring case.
                if (file.name.endsWith("." + mTypes[i].removePrefix("."), ignoreCase = true)) {
                    //忽略大小写匹配到了即可显示
                    return true
                }
            }
            return false
        } else {
            return true
        }
    }
}
