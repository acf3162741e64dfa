package cn.com.talletia.app.ztesearch.source.http.base

import com.google.gson.annotations.SerializedName

/**
 * 搜索过滤参数过滤基类
 * [dataSouce] 数据源
 * [authMode] 权限参数
 * [spaceId] 云2.0
 */

open class Filters @JvmOverloads constructor(
    @SerializedName("_data_source")
    private var dataSouce: String? = null,
        @SerializedName("auth_mode")
    private var authMode: String? = "0",
    @SerializedName("space_id")
    private val spaceId: String? = null

)
