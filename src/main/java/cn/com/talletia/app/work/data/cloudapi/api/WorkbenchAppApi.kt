/*
 * Declares the Retrofit calls for the workbench: installed and recommended apps, backlog items,
 * messages and notifications, read-status updates, download-count reports, forwarding, and
 * service-bar updates. Most methods return an RxJava Single that emits one response or an error.
 * Both suspend methods post to the same endpoints as saveMyApps and workBenchUpdateServices, but
 * they return the response directly for coroutine callers. Nullable @Query arguments are left out
 * of the URL by Retrofit when they are null. Queries named env are marked encoded, so their value
 * is sent exactly as passed, such as the already-encoded string from ZappFilter.rnVerParam.
 */
package cn.com.talletia.app.work.data.cloudapi.api

import cn.com.talletia.app.work.data.cloudapi.entity.todos.WorkBenchReceiveInfo
import cn.com.talletia.app.work.data.cloudapi.entity.todos.WorkbenchFilterSystemInfo
import cn.com.talletia.app.work.data.cloudapi.entity.todos.WorkbenchPageInfo
import cn.com.talletia.app.work.data.cloudapi.entity.todos.WorkbenchToDoInfo
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.AppVersionInfo
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.ForwardCommentParam
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.SpaceBarUpdateReq
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.WorkBenchServicesBarInfo
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.ZappInfo
import cn.com.talletia.app.work.domain.model.SaveAppsReqParam
import cn.com.talletia.app.work.domain.model.VersionReqParam
import cn.com.talletia.framework.base.response.AppReturnData
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * des: 工作台应用信息接口。包含连接服务平台的接口（应用中心相关），以及获取应用列表的接口
 */
interface WorkbenchAppApi {
    /**
     * 根据登录人获取已装载的应用信息
     *
     * @param empId      员工号
     * @param terminalType 手机类型
     * @param sdkVersion 版本号
     * @param env        环境
     * @return 应用服务列表
     */
    @GET("km-icenter-workbench/workbench/getMyApps")
    fun listMyApps(
        @Query("userId") empId: String,
        @Query("terminalType") terminalType: String,
        @Query("env", encoded = true) env: String,
        @Query("sdkVersion") sdkVersion: Int
    ): Single<BaseListResponse<ZappInfo>>

    /**
     * 根据登录人获取已装载的应用信息
     *
     * @return 应用服务列表
     */
    @POST("km-icenter-workbench/workbench/mergeVersion/getMyApps")
    fun getMyAppsVer(@Body param: VersionReqParam): Single<BaseListResponse<ZappInfo>>

    /**
     * 根据上下文获取推荐应用
     *
     * @param empId      员工号
     * @param terminalType 手机类型
     * @param sdkVersion 版本号
     * @param env        环境
     * @return 应用服务列表
     */
    @GET("km-icenter-workbench/workbench/getRecommendedApps")
    fun getRecommendApp(
        @Query("userId") empId: String,
        @Query("terminalType") terminalType: String,
        @Query("env", encoded = true) env: String,
        @Query("sdkVersion") sdkVersion: Int
    ): Single<BaseListResponse<ZappInfo>>

    /**
     * 根据上下文获取推荐应用
     *
     * 查询推荐应用列表
     * @param param 请求参数
     * @return 应用服务列表
     */
    @POST(HttpConstant.API_RECOMMEND_APPS)
    fun getRecommendAppVer(@Body param: VersionReqParam): Single<BaseListResponse<ZappInfo>>

    /**
     * 工作台代办接口方法。
     *
     * @param fromSystem 这个值现在用作系统查询类型
     * @param empId      人员ID
     * @param status     状态
     * @param pageSize   条数
     * @return 请求结果
     */
    @GET("km-icenter-workbench/backlog/getBacklogPage")
    fun getTodoList(
        @Query("empId") empId: String,
        @Query("status") status: Int,
        @Query("fromSystem") fromSystem: String,
        @Query("pageSize") pageSize: Int,
        @Query("startTime") startTime: Long?,
        @Query("endTime") endTime: Long?
    ): Single<BaseResponse<WorkbenchPageInfo<WorkbenchToDoInfo>>>

    /**
     * Fetches a single backlog item by its backlogId. The literal path equals
     * HttpConstant.GET_RECEIVE_BY_ID, which expands to "km-icenter-workbench/backlog/getBacklog".
     * The Single emits the wrapped WorkbenchToDoInfo.
     */
    @GET("km-icenter-workbench/backlog/getBacklog")
    fun getTodo(@Query("backlogId") backlogId: String): Single<BaseResponse<WorkbenchToDoInfo>>

    /**
     * 获取消息和通知列表
     */
    @GET(value = HttpConstant.GET_RECEIVE_PAGE)
    fun getReceivePageInfo(
        @Query("empId") empId: String,
        @Query("readStatus") readStatus: Int?,
        @Query("fromSystem") fromSystem: String,
        @Query("pageSize") pageSize: Int?,
        @Query("startTime") startTime: Long?,
        @Query("endTime") endTime: Long?,
        @Query("sort") sort: String?
    ): Single<BaseResponse<WorkbenchPageInfo<WorkBenchReceiveInfo>>>

    /**
     * 获取消息和通知是否有新消息
     */
    @GET(value = HttpConstant.HAS_NEW_NOTIFICATIONS)
    fun hasNewNotifications(@Query("empId") empId: String): Single<BaseResponse<Boolean>>

    /**
     * 保存工作台应用列表
     *
     * @return 请求结果
     */
    @POST("km-icenter-workbench/workbench/mergeVersion/mobile/saveMyAppsInfo")
    fun saveMyApps(@Body param: SaveAppsReqParam): Single<BaseResponse<Boolean>>

    /**
     * 同步接口
     */
    @POST("km-icenter-workbench/workbench/mergeVersion/mobile/saveMyAppsInfo")
    suspend fun saveMyAppsSync(@Body param: SaveAppsReqParam): BaseResponse<Boolean>


    /**
     * 更新待办状态
     *
     * @param msgId 待办记录id
     * @return 请求结果
     */
    @GET(value = HttpConstant.WORK_TODO_UPDATE_STATUS)
    fun udpateTodoStatus(
        @Query("empId") empId: String,
        @Query("status") status: Int?,
        @Query("recordId") msgId: String,
        @Query("recordSystem") system: String,
    ): Single<AppReturnData?>

    /**
     * 更新消息状态
     *
     * @param msgId 消息id
     * @return 请求结果
     */
    @GET(value = HttpConstant.UPDATE_RECEIVEREAD_STATUS)
    fun updateReceiveReadStatus(@Query("receiveId") msgId: String, @Query("empId") empId: String): Single<AppReturnData?>

    /**
     * 上报下载次数
     *
     * @param param 应用版本信息
     * @return code
     */
    @POST(value = HttpConstant.ZAPP_UPDATE_DOWNLOAD_COUNT_URL)
    fun updateDownloadCount(@Body param: AppVersionInfo): Single<AppReturnData>

    /**
     * 获取待办列表中系统来源
     *
     * @param empId 员工号
     * @return 来源系统
     */
    @GET(value = HttpConstant.TODO_FILTER_FROM_SYSTEM)
    fun getFromSystemName(@Query("empId") empId: String): Single<BaseListResponse<WorkbenchFilterSystemInfo>>

    /**
     * 获取消息和通知列表中系统来源
     *
     * @param empId 员工号
     * @return 来源系统
     */
    @GET(value = HttpConstant.GET_FROM_SYSTEM)
    fun getFromSystem(@Query("empId") empId: String): Single<BaseListResponse<WorkbenchFilterSystemInfo>>

    /**
     * 获取待办消息未读总数
     */
    @GET(value = HttpConstant.BACKLOG_NEW_COUNT)
    fun getTodoCount(@Query("empId") empId: String): Single<BaseResponse<Int>>

    /**
     * 转发或者发送评论
     */
    @POST
    fun forward(@Url() url: String, @Body data: ForwardCommentParam): Single<BaseResponse<Int>>

    /**
     * 工作台。获取空间栏信息
     */
    @POST("km-icenter-workbench/workbench/mobile/updateServInfos")
    fun workBenchUpdateServices(@Body data: SpaceBarUpdateReq): Single<BaseResponse<WorkBenchServicesBarInfo>>

    /**
     * 工作台。获取空间栏信息,同步接口
     */
    @POST("km-icenter-workbench/workbench/mobile/updateServInfos")
    suspend fun workBenchUpdateServicesSync(@Body data: SpaceBarUpdateReq): BaseResponse<WorkBenchServicesBarInfo>
}
