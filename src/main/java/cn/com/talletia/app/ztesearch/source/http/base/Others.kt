package cn.com.talletia.app.ztesearch.source.http.base

import com.google.gson.annotations.SerializedName

/**
 * 返回的其他综合性信息，暂时只添加了跟踪搜索ID trackid
 */
data class Others(
    @SerializedName("track_id")
    val trackId: String = ""
)
