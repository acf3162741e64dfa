/*
 * Singleton of search tracking entry points: entering search, category searches, request start,
 * item clicks, response receipt, dwell time and contact-search performance. Every body is empty as
 * written, so each call returns at once with no effect and no state is kept between calls.
 */
package cn.com.talletia.app.ztesearch.track

object SearchTrackManager {

    /**
     * 记录用户进入搜索页
     */
    fun enterSearchFromHome(){

    }
    /**
     * 记录用户进入搜索页
     */
    fun enterSearchFromSpace(){

    }

    /**
     * 记录从结果分类的搜索事件
     */
    fun searchFromCateory(itemType: Any) {

    }


    fun startNetworkRequest(trackId: String, keyword: String?, start: Int, itemType: Any,isGlobal:Boolean=false,
                            spaceId:String?="") {

    }

    fun startTrackItemClick(trackIds: String, itemId: String?, itemNo: Int?, itemType: Any,isGlobal:Boolean=false,
                            spaceId:String?="", sources:List<String>?=null) {


    }

    /**
     * Unlike startNetworkRequest and startTrackItemClick, isGlobal has no default here, so every
     * caller must pass it.
     */
    fun startNetworkResponse(trackIds: String?, start: Int, resultIds: List<String>, time: Long, itemType: Any, isGlobal:Boolean,
                             spaceId:String?="", source:List<String>?, keyword: String?) {


    }


    fun sendStayerTime() {

    }

    fun trackContactSearchPerformance(cost:Long,trackId:String?,keyWord: String?,errorType:String?,sourceType:String?){

    }


    /**
     * 记录一次请求或加载更多动作
     */
    fun startNetworkRequstFromGlobal(keyword: String, contactTrackId:String, documentTrackId: String,
                                     contentTrackId: String, newsTrackId: String, supportTrackId: String,
                                     entityTrackId: String, serviceTrackId: String, spaceTrackId: String) {

    }


}
