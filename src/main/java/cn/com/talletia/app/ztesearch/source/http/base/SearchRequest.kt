package cn.com.talletia.app.ztesearch.source.http.base

import com.google.gson.annotations.SerializedName

/**
 * @desc   : 搜索get请求基类，定义的公共字段
 */
data class SearchRequest(
    var apps: Any, var device: String = "android",
    //请求的apps
    var keyword: String?,
    //输入的关键字
    var timeLimit: String? = "0",//0表示查询全部

    //请求的id
    @SerializedName(value = "track_id")
    var trackId: String?,
    @SerializedName(value = "trans_id")
    var transId: String?
)
