/*
 * Unwraps a paged company response for Single.map. A success with a body returns that page. A
 * success without a body throws InvalidServerResponseException. Any other response throws
 * ServiceApiFailureError built from svcCode and the message.
 */
package cn.com.talletia.app.projects

import cn.com.talletia.framework.base.response.BasePagedListResponse
import cn.com.talletia.framework.data.exception.InvalidServerResponseException
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.router.projects.data.BasePagedBo
import cn.com.talletia.router.projects.data.ProjectCompany

import io.reactivex.functions.Function

/**
 * 文 件 名: ProjectCompanyPageExtractor
 * 描    述: ProjectCompany 分页构造
 */
object ProjectCompanyPageExtractor : Function<BasePagedListResponse<ProjectCompany>,
        BasePagedBo<ProjectCompany>> {

    override fun apply(response: BasePagedListResponse<ProjectCompany>): BasePagedBo<ProjectCompany>
            = if (response.isSuccess && response.bo != null) {
        response.bo!!
    } else if (response.isSuccess && response.bo == null) {
        // An exception thrown inside map reaches subscribers as the stream's onError.
        throw InvalidServerResponseException("bo is null.")
    } else {
        throw ServiceApiFailureError.create(
            response.svcCode,
            "response msg:${response.message}"
        )
    }


}
