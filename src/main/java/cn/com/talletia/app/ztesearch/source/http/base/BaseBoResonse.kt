/*
 * One page of search results: items, optional source aggregations and paging counters that default
 * to zero.
 */
package cn.com.talletia.app.ztesearch.source.http.base

import cn.com.talletia.app.ztesearch.bean.SourceLibraryInfo

data class BaseBoResonse<out T>
    (
    var aggregations: List<SourceLibraryInfo>?,
    var items: List<@UnsafeVariance T>?,
    var pageNo:Int = 0,
    var pageSize:Int = 0,
    var totalRow:Int = 0
)
