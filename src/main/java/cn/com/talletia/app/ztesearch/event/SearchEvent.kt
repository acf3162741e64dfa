/*
 * Pairs a filter category code with its list of filter buckets; the companion constants name the
 * codes that type may hold.
 */
package cn.com.talletia.app.ztesearch.event

import cn.com.talletia.app.ztesearch.bean.FilterBucket

class SearchEvent {
    companion object {
        const val TYPE_SOURCE = 1
        const val TYPE_OWNER = 2
        const val TYPE_ICENTER = 3
        const val TYPE_AUTHOR = 4
        const val TYPE_PAL = 5
        const val TYPE_UDM = 6
        const val TYPE_TSM = 7
        const val TYPE_CREATOR = 8
    }

    /**
     * Zero matches none of the TYPE_ constants, so an event whose type is never set names no
     * category.
     */
    var type = 0
    var data: MutableList<FilterBucket>? = mutableListOf()
}
