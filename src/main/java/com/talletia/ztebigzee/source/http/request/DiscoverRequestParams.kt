/*
 * Body sent to the recommend endpoint; ContentRepository sets start as the item offset, count as
 * the page size, plus the track id and filters.
 */
package com.talletia.ztebigzee.source.http.request

class DiscoverRequestParams {
    var start: Int = 0

    var count: Int = 0
    var keyword: String? = null
    var trackId: String? = null

    var filters: RecFilters? = null

    override fun toString(): String {
        return "DiscoverRequestParams(start=$start, count=$count, keyword=$keyword, trackId=$trackId, filters=$filters)"
    }


}
