package cn.com.talletia.android.document.filepicker.utils

import java.io.File
import java.io.FileFilter
import java.io.Serializable
import java.util.ArrayList

/**
 * A composition of filters.
 * This class will employ a short cutting mechanism of filter list.
 */
class CompositeFilter(private val mFilters: ArrayList<FileFilter>)
    : FileFilter, Serializable {


    /**
     * 所有过滤器都接受该文件时才返回true。
     *
     * @param f [File]
     * * @return true所有过滤器都接受
     */
    override fun accept(f: File): Boolean {
        // 任一过滤器不接受，则文件被过滤不显示
        for (filter in mFilters) {
            // Stops at the first rejecting filter, so later filters are not called for that file.
            if (!filter.accept(f)) {
                return false
            }
        }
        // An empty filter list accepts every file.
        return true
    }
}
