/*
 * Builds the body of a space search call. name defaults to SearchType.SPACE.
 */
package cn.com.talletia.app.ztesearch.source.http.request

import cn.com.talletia.app.ztesearch.source.http.base.Filters
import cn.com.talletia.app.ztesearch.source.http.base.QueryParams
import cn.com.talletia.app.ztesearch.source.http.base.SearchType

import com.google.gson.annotations.SerializedName

/**
 * This is a plain class, so unlike ServiceSearchRequest it gets no generated equals, hashCode or
 * toString.
 */
class SpaceSearchRequest<T : Filters>(
    val name: SearchType = SearchType.SPACE,
    val queryParams: QueryParams<T>? = null,
    @SerializedName(value = "track_id")
    val trackId: String? = null
)
