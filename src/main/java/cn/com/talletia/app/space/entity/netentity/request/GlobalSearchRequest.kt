/*
 * Top-level body of a global search request. Its apps list holds SearchAppParam entries, which
 * nest a SearchQueryParam, which in turn holds SearchFilterParam entries. Every constructor
 * parameter has a default matching its field's initial value, so GlobalSearchRequest() alone gives
 * an android search with an empty keyword and time ordering.
 */
package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * 文件描述：文档请求入参
 */
class GlobalSearchRequest : Serializable{

    //申请类型
    private var device: String = "android"
    //关键字
    private var keyword: String = ""
    //0代表默认的时间排序,1代表小聚集/热门文档
    private var timeLimit: Int = 0
    //请求ID
    private var track_id: String? = null
    //查询条件
    private var apps: List<SearchAppParam>? = null


    constructor(device: String = "android",
                keyword: String = "",
                timeLimit: Int = 0,
                track_id: String? = null,
                apps: List<SearchAppParam>? = null) {
        this.device = device
        this.keyword = keyword
        this.timeLimit = timeLimit
        this.track_id = track_id
        this.apps = apps
    }
}
