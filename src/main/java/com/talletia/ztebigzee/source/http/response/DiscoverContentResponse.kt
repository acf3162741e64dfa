/*
 * Recommend response whose getters reach through the nested bo and others objects with safe calls,
 * so either being absent yields null.
 */
package com.talletia.ztebigzee.source.http.response

import com.talletia.ztebigzee.bean.DiscoverContent
import com.talletia.ztebigzee.bean.DiscoverContentBody

class DiscoverContentResponse : cn.com.talletia.framework.base.response.AppReturnData() {

    var bo: DiscoverContentBody? = null
    var others: TrackOthers? = null

    fun getTrackId(): String? {
        return others?.trackId
    }


    fun getContentList(): List<DiscoverContent>? {
        return bo?.items
    }
}
