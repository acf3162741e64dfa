/*
 * Retrofit service for approvals that have already been handled. It lists them by POST, fetches
 * the mail detail of one by id, and posts a mail request. Replies arrive as RxJava Single or
 * Completable.
 */
package cn.com.talletia.approval.http

import cn.com.talletia.approval.entity.ApproveIApplyDetailInfo
import cn.com.talletia.approval.entity.ApproveIApplyInfo

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * <pre>
 *     filename    : IApproveApplySrv
 *     desc        : 已办审批
 * </pre>
 */
interface IApproveApplySrv {

    @POST(ApproveApiConstant.APPROVE_IAPPLY_LIST_URL)
    fun getApproveIApplyList(@Body request: ApproveRequest): Single<ApproveBaseResponse<ApproveListResponseBo<ApproveIApplyInfo>>>

    /**
     * The id is appended straight after the mail path's trailing slash.
     */
    @GET(ApproveApiConstant.APPROVE_IAPPLY_MAIL+"{id}")
    fun getApproveIApplyDetail(@Path("id")id:String):Single<ApproveBaseResponse<ApproveIApplyDetailInfo>>

    /**
     * Posts to the same path without an id. Completable ignores the body and only signals
     * completion or error.
     */
    @POST(ApproveApiConstant.APPROVE_IAPPLY_MAIL)
    fun approveIApplyMail(@Body request: ApproveIApplyMailRequest):Completable
}
