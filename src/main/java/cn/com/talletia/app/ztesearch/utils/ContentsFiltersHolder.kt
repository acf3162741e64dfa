package cn.com.talletia.app.ztesearch.utils

import cn.com.talletia.app.ztesearch.bean.ContentsFilters

/**
 * Process-wide holder. It is null until set, so readers must handle null.
 */
object ContentsFiltersHolder {
    var contentsFilters: ContentsFilters? = null
}
