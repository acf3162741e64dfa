/*
 * Paging and result-shape options for one app's search. The defaults ask for aggregated, lite
 * results starting at 0 with 20 per page. Every parameter has a default, so a caller can override
 * only start, for example, by using a named argument. filters is null by default and holds
 * SearchFilterParam entries.
 */
package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

class SearchQueryParam :Serializable{
    //0 直接返回查询结果，1查询结果按照spu做聚合后返回聚合后为文档
    private var agg_mode:Int = 1
    //1 返回精简模式，去除无效字段，提升查询性能 0 返回完整数据
    private var lite_mode:Int = 1
    //（固定传递）暂无用
    private var sdk_version:Int = 0
    //从0开始
    private var start:Int = 0
    //一页条数
    private var count:Int = 20
    //过滤器（key不重复）
    private var filters: List<SearchFilterParam>? = null

    constructor(agg_mode: Int = 1,
                lite_mode: Int = 1,
                sdk_version: Int = 0,
                start: Int = 0,
                count: Int = 20,
                filters: List<SearchFilterParam>? = null) {
        this.agg_mode = agg_mode
        this.lite_mode = lite_mode
        this.sdk_version = sdk_version
        this.start = start
        this.count = count
        this.filters = filters
    }
}
