/*
 * One page of feed results: rows plus nullable total and current counters.
 */
package com.talletia.ztetoutiao.source.http

import com.talletia.ztetoutiao.model.NewsItemInfo

class SearchResultBean {
    var rows: List<NewsItemInfo>? = null

    var total: Long? = 0

    var current: Long? = 0
}
