package cn.com.talletia.app.work.data.cloudapi.api

import cn.com.talletia.app.work.data.cloudapi.entity.zapp.SceneInfo
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.ZappInfo
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * des:应用信息接口
 */
interface PlatformAppApi {
    /**
     * 获取所有的应用列表（不过滤是否上架）
     *
     * @param empId      员工号
     * @param versionId  版本号
     * @param sdkVersion sdk版本号
     * @param env        环境
     * @param terminalType 手机类型
     * @return 应用服务列表
     */
    @GET("km-icenter-serviceplatform/platform/getVersionAppList")
    fun listAllApps(
        @Query("userId") empId: String,
        @Query("versionId") versionId: String,
        @Query("sdkVersion") sdkVersion: Int,
        @Query("env", encoded = true) env: String,
        @Query("terminalType") terminalType: String = ANDROID
    ): Single<BaseListResponse<SceneInfo>>

    /**
     * 根据应用id获取应用详情
     *
     * @param appId      appId
     * @param sdkVersion sdkVersion
     * @param env        env
     * @param terminalType terminalType作为可选参数
     * @return data :ZAppInfo
     */
    @GET("km-icenter-serviceplatform/platform/getAppInfo")
    fun findByAppId(
        @Query("appId") appId: String,
        @Query("env", encoded = true) env: String,
        @Query("sdkVersion") sdkVersion: Int,
        @Query("terminalType") terminalType: String = ANDROID
    ): Single<BaseResponse<ZappInfo>>

    /**
     * Terminal type code used as the default for terminalType in both requests, so callers may
     * leave that argument out. Changing it changes what every default call sends.
     */
    companion object {
        const val ANDROID = "3"
    }
}
