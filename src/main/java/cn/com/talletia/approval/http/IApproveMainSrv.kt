/*
 * Entry-point queries for the platform list and the to-do and handled counts. Each is a GET with
 * no parameters.
 */
package cn.com.talletia.approval.http

import cn.com.talletia.approval.entity.ApprovePlatform

import io.reactivex.Single

import retrofit2.http.GET

/**
 * <pre>
 *     filename    : IApproveMainSrv
 *     desc        : 审批入口
 * </pre>
 */
interface IApproveMainSrv {

    @GET(ApproveApiConstant.APPROVE_DATA_PLATFORM)
    fun getDataPlatform(): Single<BaseListResponse<ApprovePlatform>>


    /**
     * The count arrives as a String in bo, not as a number.
     */
    @GET(ApproveApiConstant.APPROVE_TODO_COUNT_URL)
    fun getApproveTodoCount(): Single<ApproveBaseResponse<String>>


    @GET(ApproveApiConstant.APPROVE_IAPPLY_COUNT_URL)
    fun getApproveIApplyCount(): Single<ApproveBaseResponse<String>>
}
