/*
 * Copies the SearchItem elements of an object array into a list and drops every other element.
 */
package cn.com.talletia.app.ztesearch.widget

import cn.com.talletia.app.ztesearch.bean.category.SearchItem

object BeanCollector {

/**
 * 将数组中的搜索条目加入列表。
 */
fun collectBeans(list: MutableList<SearchItem>, os: Array<Any>): Boolean {
    return addBeans(list, os)
}

private fun addBeans(list: MutableList<SearchItem>, os: Array<Any>): Boolean {
    for (item in os) {
        if (item is SearchItem) {
            list.add(item)
        }
    }
    // The result is true even when nothing was added.
    return true
}
}
