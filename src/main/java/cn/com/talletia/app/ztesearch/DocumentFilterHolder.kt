/*
 * Holds the current document filters as process-wide mutable state, initially null.
 */
package cn.com.talletia.app.ztesearch

import cn.com.talletia.app.ztesearch.bean.DocumentFilters

/**
 * 保存当前的文档筛选条件。
 */
object DocumentFilterHolder {
    var filters: DocumentFilters? = null
}
