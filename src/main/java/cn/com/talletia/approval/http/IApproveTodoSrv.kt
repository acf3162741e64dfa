/*
 * Retrofit service for pending approvals. It lists them, fetches one by id, submits an audit
 * decision, posts attachment data for a preview, and transfers an item to a new handler.
 */
package cn.com.talletia.approval.http

import cn.com.talletia.approval.entity.ApproveAttachs
import cn.com.talletia.approval.entity.ApproveTodoDetailInfo

import com.talletia.icenter.entity.netentity.approve.ApproveTodoInfo

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * <pre>
 *     filename    : IApproveTodoSrv
 *     desc        :
 * </pre>
 */
interface IApproveTodoSrv {

    @POST(ApproveApiConstant.APPROVE_TODO_LIST_URL)
    fun getApproveTodoList(@Body request: ApproveRequest): Single<ApproveBaseResponse<ApproveListResponseBo<ApproveTodoInfo>>>

    /**
     * Shares the operate path with the audit POST below: this GET appends an id to read the
     * detail.
     */
    @GET(ApproveApiConstant.APPROVE_TODO_OPERATE + "{id}")
    fun getApproveTodoDetail(@Path("id")id: String): Single<ApproveBaseResponse<ApproveTodoDetailInfo>>

    /**
     * Sends no id in the path, because the id travels inside the request body.
     */
    @POST(ApproveApiConstant.APPROVE_TODO_OPERATE)
    fun approveTodoAuditOperate(@Body request: ApproveTodoAuditRequest): Single<ApproveBaseResponse<String>>

    /**
     * Posts the attachment object and gets a String back in bo.
     */
    @POST(ApproveApiConstant.APPROVE_ATTACH_PREVIEW)
    fun getApproveAttachUrl(@Body attachs: ApproveAttachs): Single<ApproveBaseResponse<String>>

    /**
     * The only method here that sets explicit JSON headers, and the only one answered with
     * AppReturnData rather than ApproveBaseResponse.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST(ApproveApiConstant.APPROVE_TRANSFEROPERATE)
    fun transfer(@Body request: ApproveTransferRequest): Single<AppReturnData>
}
