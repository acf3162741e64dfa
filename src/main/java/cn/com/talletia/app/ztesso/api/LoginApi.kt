/*
 * Declares the Retrofit endpoints of a two-factor login flow: sending a verification code,
 * verifying it, fetching an EToken and fetching a client token. Every call posts a
 * VerifyCodeRequest body with the employee number in the X-Emp-No header and yields an RxJava
 * Single of BaseResponse, so nothing is sent until it is subscribed.
 */
package cn.com.talletia.app.ztesso.api

import cn.com.talletia.app.ztesso.http.VerifyCodeRequest
import cn.com.talletia.app.ztesso.model.MsgCodeResponseDataModel
import cn.com.talletia.app.ztesso.model.MsgSSOCheckDataModel
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Only the last two endpoints take X-Tenant-Id, and it is nullable; Retrofit leaves out a header
 * whose value is null, so those requests then go without it.
 */
public interface LoginApi {
    /**
     * 发送双因子验证码
     */
    @POST("corp-itp-emp-saaslogin/login/validcode/send")
    fun sendCode(@Header("X-Emp-No") employeeNo: String, @Body request: VerifyCodeRequest): Single<BaseResponse<String>>

    /**
     * 校验验证码
     */
    @POST("corp-itp-emp-saaslogin/login/validcode/verify")
    fun verifyCode(@Header("X-Emp-No") employeeNo: String, @Body request: VerifyCodeRequest): Single<BaseResponse<MsgCodeResponseDataModel>>

    /**
     * 获取 ETtoken
     */
    @POST("corp-itp-emp-saaslogin/login/etoken")
    fun loginByEToken(@Header("X-Emp-No") employeeNo: String, @Header("X-Tenant-Id") tenantId: String?, @Body request: VerifyCodeRequest): Single<BaseResponse<MsgCodeResponseDataModel>>

    /**
     * 获取客户端 ClientToken
     */
    @POST("corp-itp-emp-saaslogin/token/client")
    fun getClientToken(@Header("X-Emp-No") employeeNo: String, @Header("X-Tenant-Id") tenantId: String?, @Body request: VerifyCodeRequest): Single<BaseResponse<MsgSSOCheckDataModel>>
}
