/*
 * Holds the endpoint paths used by the Retrofit interfaces. Most are relative paths with no
 * leading slash, which Retrofit resolves against its base URL. A few are absolute URLs, and those
 * Retrofit uses in place of the base URL.
 */
package cn.com.talletia.app.work.data.cloudapi.api

object HttpConstant {

    /******************BASE URL相关********************/
    val BASE_URL = "https://api.example/"
    /**
     * The service prefixes end with "/", so each constant appends its path directly. For example,
     * WORKBENCH plus "backlog/getBacklogPage" gives "km-icenter-workbench/backlog/getBacklogPage".
     */
    private const val PLATFORM = "km-icenter-serviceplatform/"
    private const val WORKBENCH = "km-icenter-workbench/"
    /**
     * This prefix has no trailing slash, unlike the two above, so
     * GET_ALL_APPS_TODO_COUNTS_FULL_URL adds the "/" itself.
     */
    private const val TODO_COUNTS_MICS = "km-icenter-bff/km-icenter-redpoint"

    /**
     * 获取应用详情
     */
    const val ZAPP_FIND_BY_ID_URL = "${PLATFORM}platform/getAppInfo"

    /**
     * This path goes through the km-icenter-bff segment ahead of the platform prefix. It is used
     * by WorkbenchAppApi.getRecommendAppVer.
     */
    const val API_RECOMMEND_APPS = "km-icenter-bff/${PLATFORM}platform/mergeVersion/matchApplication"

    /**
     * 根据上下文获取推荐应用
     */
    const val ZAPP_LIST_RECOMMEND_APPS_URL = "${WORKBENCH}workbench/getRecommendedApps"

    /**
     * 更新应用下载次数
     */
    const val ZAPP_UPDATE_DOWNLOAD_COUNT_URL =
            "http://mdm.example/emp/itp-emp-appmc/app/usage/download"

    /**
     * 更新工作台应用列表顺序，删除 添加应用
     */
    const val WORK_EDIT_MY_APP = "${WORKBENCH}workbench/mobile/updateServInfos"

    /**
     * 获取待办应用
     */
    const val WORK_TODO_LIST = "${WORKBENCH}backlog/getBacklogPage"

    /**
     * 分页获取消息和通知列表
     */
    const val GET_RECEIVE_PAGE = "${WORKBENCH}receive/getReceivePage"

    /**
     * 获取未读提醒消息情况
     */
    const val HAS_NEW_NOTIFICATIONS = "${WORKBENCH}receive/isExistUnRead"

    /**
     * 获取单条待办
     */
    const val GET_RECEIVE_BY_ID = "${WORKBENCH}backlog/getBacklog"

    /**
     * 获取过滤依据，来源系统
     */
    const val GET_FROM_SYSTEM = "${WORKBENCH}receive/getFromSystem"

    /**
     * 获取未读待办过滤依据，来源系统
     */
    const val TODO_FILTER_FROM_SYSTEM = "${WORKBENCH}backlog/getFromSystemName"

    /**
     * 变更提醒消息已读状态
     */
    const val UPDATE_RECEIVEREAD_STATUS = "${WORKBENCH}receive/updateReceiveReadStatus"

    //获取未读待办数量
    const val BACKLOG_NEW_COUNT = "${WORKBENCH}backlog/getNewBacklogCount"

    //更新未读待办状态
    const val WORK_TODO_UPDATE_STATUS = "${WORKBENCH}backlog/updateBacklogStatus"

    const val GET_ALL_APPS_TODO_COUNTS =
            "superscript/getSuperscript"

    /**
     * Because BASE_URL is a val rather than a const, this value is a plain val and cannot be used
     * inside an annotation. Relative to BASE_URL it becomes
     * "km-icenter-bff/km-icenter-redpoint/superscript/getSuperscript".
     */
    val GET_ALL_APPS_TODO_COUNTS_FULL_URL = "${BASE_URL}${TODO_COUNTS_MICS}/${GET_ALL_APPS_TODO_COUNTS}"

    /**
     * 工作台，控制台
     */
    val WORK_CONSOLE = "${BASE_URL}/km-icenter-console/"
}
