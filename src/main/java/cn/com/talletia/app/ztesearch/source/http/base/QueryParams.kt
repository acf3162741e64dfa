package cn.com.talletia.app.ztesearch.source.http.base

import com.google.gson.annotations.SerializedName

/**
 * 搜索参数基础类
 *
 * [aggMode] 控制返回结果是否包含数据源，有时候前端希望在使用的数据源接口返回数据源结果。
 *              可选值 "0": 不聚合(默认); "1":聚合
 * [count] 返回结果数量
 * [liteMode] 是否启用简洁模式。简洁模式指只返回完成搜索请求所必要的信息。
 *              可选值 0: 非简洁模式；1简洁模式(默认)
 * [sdkVersion] iSearch-SDK版本号
 * [start] 返回数据的起始位置。默认即是从头部开始。
 *
 */
data class QueryParams<T> @JvmOverloads constructor(
    @SerializedName("agg_mode")
    var aggMode: String = "0",
    var count: Int = 10,
    @SerializedName("lite_mode")
    var liteMode: Int = 1,
    @SerializedName("sdk_version")
    var sdkVersion: Int? = null,
    @SerializedName("rn_ver")
    var rnVersion: String? = null,
    var versionId: String? = null,
    var start: Int = 0,
    var filters: List<T>? = null
)
