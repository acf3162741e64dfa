/*
 * Declares the Retrofit endpoint that posts a device check request and returns the wrapped reply.
 */
package cn.com.talletia.emp.security.device.http

import cn.com.talletia.emp.security.device.DeviceCheckInfo
import cn.com.talletia.framework.base.response.BaseResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 检测设备API接口
 */
internal interface DeviceCheckApi {
    /**
     * Resolved against the base URL that the repository configures.
     */
    @POST("device/check")
    fun checkDevice(@Body request: DeviceCheckRequest): Single<BaseResponse<DeviceCheckInfo>>
}
