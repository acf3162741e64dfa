/*
 * Describes one app to search within a global search. name defaults to "webPage", and queryParams
 * carries the paging and filters. Both can be overridden through the defaulted constructor.
 */
package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * 文件描述：搜索入参
 */
class SearchAppParam:Serializable {
    //（固定传递）
    private var name: String = "webPage"
    //（固定传递)
    private var track_id: String? = null
    //查询条件
    private var queryParams: SearchQueryParam? = null

    constructor(name: String = "webPage",
                track_id: String? = null,
                queryParams: SearchQueryParam? = null) {
        this.name = name
        this.track_id = track_id
        this.queryParams = queryParams
    }
}
