/*
 * Request body for a contact search. The name defaults to the contact search type, and the query
 * parameters' filter type T must extend Filters.
 */
package cn.com.talletia.app.ztesearch.source.http.request

import cn.com.talletia.app.ztesearch.source.http.base.Filters
import cn.com.talletia.app.ztesearch.source.http.base.QueryParams
import cn.com.talletia.app.ztesearch.source.http.base.SearchType
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class ContactSearchRequest<T: Filters> (
        val name: SearchType = SearchType.CONTACT,
        val queryParams: QueryParams<T>? = null,
        @SerializedName("track_id")
        val trackId : String? = null
)
