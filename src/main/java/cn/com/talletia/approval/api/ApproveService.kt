/*
 * Declares the approval REST endpoints as a Retrofit interface whose calls return RxJava types.
 * Each call is lazy and only sends its request once the returned Single or Completable is
 * subscribed. Most responses come wrapped in ApproveBaseResponse, so callers unwrap the payload
 * from it. Transfer and platform calls use their own response types.
 */
package cn.com.talletia.approval.api

import cn.com.talletia.approval.entity.ApproveAttachs
import cn.com.talletia.approval.entity.ApproveIApplyDetailInfo
import cn.com.talletia.approval.entity.ApproveIApplyInfo
import cn.com.talletia.approval.entity.ApprovePlatform
import cn.com.talletia.approval.entity.ApproveTodoDetailInfo
import cn.com.talletia.approval.http.AppReturnData
import cn.com.talletia.approval.http.ApproveBaseResponse
import cn.com.talletia.approval.http.ApproveIApplyMailRequest
import cn.com.talletia.approval.http.ApproveListResponseBo
import cn.com.talletia.approval.http.ApproveRequest
import cn.com.talletia.approval.http.ApproveTodoAuditRequest
import cn.com.talletia.approval.http.ApproveTransferRequest
import cn.com.talletia.approval.http.BaseListResponse

import com.talletia.icenter.entity.netentity.approve.ApproveTodoInfo

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Paths are relative, so they resolve against the base URL of whichever Retrofit instance creates
 * this service.
 */
interface ApproveService {
    /**
     * 待办审批
     */
    @POST("todeal/operate/")
    fun operateTodo(@Body request: ApproveTodoAuditRequest): Single<ApproveBaseResponse<String>>

    /**
     * 待办转办功能
     */
    @POST("todeal/transferOperate")
    fun transferTodo(@Body request: ApproveTransferRequest): Single<AppReturnData>

    /**
     * 发送已办邮件
     */
    @POST("iapply/mail/")
    fun sendIApplyMail(@Body request: ApproveIApplyMailRequest): Completable

    /**
     * The pending count arrives as a String payload, so callers must convert it before using it as
     * a number.
     */
    @GET("todeal/count/")
    fun getTodealCount(): Single<ApproveBaseResponse<String>>

    /**
     * Posts the attachment descriptor as the body and receives a String payload.
     */
    @POST("data/preview/")
    fun previewData(@Body attachs: ApproveAttachs): Single<ApproveBaseResponse<String>>
    /**
     * 获取已办单据列表
     */
    @POST("iapply/receipt/")
    fun listIApplyReceipts(@Body request: ApproveRequest): Single<ApproveBaseResponse<ApproveListResponseBo<ApproveIApplyInfo>>>

    /**
     * Counterpart of getTodealCount for processed items, with the count also delivered as a
     * String.
     */
    @GET("iapply/count/")
    fun getIApplyCount(): Single<ApproveBaseResponse<String>>

    /**
     * 获取待办单据列表
     */
    @POST("todeal/receipt/")
    fun listTodoReceipts(@Body request: ApproveRequest): Single<ApproveBaseResponse<ApproveListResponseBo<ApproveTodoInfo>>>

    /**
     * 获取已办详情
     */
    @GET("iapply/receipt/{id}")
    fun getIApplyDetail(@Path("id") id: String): Single<ApproveBaseResponse<ApproveIApplyDetailInfo>>

    /**
     * 获取待办详情
     */
    @GET("todeal/receipt/{id}")
    fun getTodoDetail(@Path("id") id: String): Single<ApproveBaseResponse<ApproveTodoDetailInfo>>

    /**
     * Unlike the other list calls, this uses BaseListResponse instead of ApproveBaseResponse.
     */
    @GET("data/platform/")
    fun getPlatforms(): Single<BaseListResponse<ApprovePlatform>>
}
