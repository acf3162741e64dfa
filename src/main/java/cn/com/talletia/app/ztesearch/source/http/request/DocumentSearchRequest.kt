package cn.com.talletia.app.ztesearch.source.http.request

import cn.com.talletia.app.ztesearch.source.http.base.QueryParams
import cn.com.talletia.app.ztesearch.source.http.base.SearchType

import com.google.gson.annotations.SerializedName

/**
 *  desc   : 文档搜索 查询接口输入参数
 **/
data class DocumentSearchRequest<T>(
    val name: SearchType = SearchType.DOCUMENT,
    val queryParams: QueryParams<T>? = null,
    @SerializedName(value = "track_id")
    val trackId: String? = null
)
