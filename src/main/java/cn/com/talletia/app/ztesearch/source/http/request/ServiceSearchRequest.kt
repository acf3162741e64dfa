/*
 * Builds the body of a service search call. name defaults to SearchType.SERVICE.
 */
package cn.com.talletia.app.ztesearch.source.http.request

import cn.com.talletia.app.ztesearch.source.http.base.Filters
import cn.com.talletia.app.ztesearch.source.http.base.QueryParams
import cn.com.talletia.app.ztesearch.source.http.base.SearchType

import com.google.gson.annotations.SerializedName

/**
 * trackId is serialized under track_id. The Filters bound on T limits what queryParams may carry.
 */
data class ServiceSearchRequest<T : Filters>(
    val name: SearchType = SearchType.SERVICE,
    val queryParams: QueryParams<T>? = null,
    @SerializedName(value = "track_id")
    val trackId: String? = null
)
