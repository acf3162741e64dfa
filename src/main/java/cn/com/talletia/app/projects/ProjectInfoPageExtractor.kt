/*
 * Unwraps a paged project response for Single.map. A success with a body returns that page. A
 * success without a body throws InvalidServerResponseException. Any other response throws
 * ServiceApiFailureError carrying svcCode and the message.
 */
package cn.com.talletia.app.projects

import cn.com.talletia.framework.base.response.BasePagedListResponse
import cn.com.talletia.framework.data.exception.InvalidServerResponseException
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.router.projects.data.BasePagedBo
import cn.com.talletia.router.projects.data.ProjectInfo

import io.reactivex.functions.Function

/**
 * 文 件 名: ProjectInfoPageExtractor
 * 描    述: ProjectInfo 分页构造
 */
object ProjectInfoPageExtractor : Function<BasePagedListResponse<ProjectInfo>, BasePagedBo<ProjectInfo>> {

    override fun apply(response: BasePagedListResponse<ProjectInfo>): BasePagedBo<ProjectInfo>
            = if (response.isSuccess && response.bo != null) {
        response.bo!!
    } else if (response.isSuccess && response.bo == null) {
        // A success flag with no body counts as an invalid server response, not a service failure.
        throw InvalidServerResponseException("bo is null.")
    } else {
        throw ServiceApiFailureError.create(
            response.svcCode,
            "response msg:${response.message}"
        )
    }


}
