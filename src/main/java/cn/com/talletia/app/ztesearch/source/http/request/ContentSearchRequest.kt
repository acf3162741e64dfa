/*
 * Request body for a content search. Unlike the contact request, T has no Filters bound.
 */
package cn.com.talletia.app.ztesearch.source.http.request

import cn.com.talletia.app.ztesearch.source.http.base.QueryParams
import cn.com.talletia.app.ztesearch.source.http.base.SearchType
import com.google.gson.annotations.SerializedName

/**
 * Any filter type, such as ContentFilters or ContentSpaceFilters, can fill QueryParams here.
 */
data class ContentSearchRequest<T> (
        val name: SearchType = SearchType.CONTENT,
        val queryParams: QueryParams<T>? = null,
        @SerializedName("track_id")
        val trackId : String? = null
)
