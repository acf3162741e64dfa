/*
 * Declares the search routing service, which opens the shared BigZee engine and the general, space
 * and service search screens. It also records BigZee request, response and click tracking plus
 * stay time, and maps throwables to messages. Route paths reuse one module prefix.
 */
package cn.com.talletia.router.search

import androidx.annotation.Keep
import androidx.annotation.NonNull
import cn.com.talletia.framework.base.IBaseServiceInterface

const val MODULE_NAME = "/cn_com_talletia_app_ztesearch"
/**
 * Marks the route constant for retention when code shrinking runs.
 */
@Keep
const val APP_SEARCH_SERVICE = "$MODULE_NAME/searchService"
const val GLOBAL_SEARCH_SERVICE_PATH = "/appservice/spaceSearch"
const val GLOBAL_SEARCH_SPACE_PATH = "/appsearch/spaceSearch"
const val GLOBAL_SEARCH_PATH = "/appglobalsearch/globalSearch"
const val GLOBAL_SEARCH_BIGZEE_ENTER = "/bigZee/bigZeeSearch"

const val EXTRA_MAP_KEY_SPACEID: String = "spaceId"
const val EXTRA_MAP_KEY_FOLLOW: String = "follow"

interface ZTESearchService : IBaseServiceInterface {
    /**
     * 启动大家共用的搜索引擎显示
     */
    fun startBigZeeActivity()

    /**
     * 启动搜索界面显示
     * @param from         搜索界面来源
     * @param placeholder  搜索框提示字段
     */
    fun startSearchActivity(@NonNull from: From, placeholder: String? = "")

    /**
     * 启动空间全局搜索界面显示
     */
    fun startSearchSpaceActivity(@NonNull spaceId: String, placeholder: String?)

    /**
     * 启动服务全部搜索界面
     * @param placeholder  搜索框提示字段
     */
    fun startSearchServiceActivity(placeholder: String? = "")

    fun trackBigZeeRequest(trackId: String, start: Int)

    fun trackBigZeeResponse(trackId: String, start: Int, resultIds: List<String>, sources: List<String>, time: Long)

    fun trackBigzeeClick(trackId: String, itemId: String, itemNo: Int, sources: List<String>)

    fun trackStayerTime()

    /**
     * The nullable return means callers must handle a missing message.
     */
    fun getErrorMsg(throwable: Throwable): String?
}
