/*
 * Process-wide slot for the current content search filters, null until assigned.
 */
package cn.com.talletia.app.ztesearch

import cn.com.talletia.app.ztesearch.bean.ContentsFilters

/**
 *description: 搜索内容筛选条件holder
 */
object ContentsFilterHolder {
    var contentsFilters: ContentsFilters? = null
}
