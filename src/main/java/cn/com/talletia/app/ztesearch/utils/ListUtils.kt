/*
 * True only for a null list or one with no elements.
 */
package cn.com.talletia.app.ztesearch.utils

object ListUtils {

fun <V> isNullOrEmpty(list: List<V>?): Boolean {
    return list == null || list.isEmpty()
}
}
