/*
 * Orders files for display, with directories before files and everything else by name, ignoring
 * case.
 */
package cn.com.talletia.android.document.filepicker.utils

import java.io.File
import java.util.Comparator

/**
 * Description：文件对比器，用于排序显示时。
 */
class FileComparator : Comparator<File> {

    /**
     * 目录排在文件前，其余按名称忽略大小写比较
     */
    override fun compare(f1: File, f2: File): Int {
        // Two directories or two files fall through to name order, so "b" sorts after "A".
        return if (f1 === f2) {
            //相同
            0
        } else if (f1.isDirectory && f2.isFile) {
            //显示在前
            -1
        } else if (f1.isFile && f2.isDirectory) {
            //显示在后
            1
        } else {
            //相似比较
            f1.name.compareTo(f2.name, ignoreCase = true)
        }
    }
}
