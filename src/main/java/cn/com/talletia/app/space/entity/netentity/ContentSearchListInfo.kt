/*
 * One page of search results: page size, page number, total row count and the nullable list of
 * ContentSearchInfo items.
 */
package cn.com.talletia.app.space.entity.netentity

/**
 * @description:搜索内容
 * 主页\空间\文章\讨论\动态搜索列表
 */
class ContentSearchListInfo {
    /**
     * 每页条数
     */
    var pageSize = 0
        private set
    /**
     * 数据
     */
    var items: List<ContentSearchInfo>? = null
        private set
    /**
     * 总条数
     */
    var totalRow = 0
        private set
    /**
     * 页码
     */
    var pageNo = 0
        private set


}
