/*
 * Unwraps a project list response into a Single for use with flatMap. On success it emits the
 * body, or throws InvalidServerResponseException when the body is null. Otherwise it throws
 * ServiceApiFailureError.
 */
package cn.com.talletia.app.projects

import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.exception.InvalidServerResponseException
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.router.projects.data.ProjectInfo

import io.reactivex.Single
import io.reactivex.functions.Function

import java.util.ArrayList

object ProjectInfoListExtractor :
    Function<BaseResponse<ArrayList<ProjectInfo>>, Single<ArrayList<ProjectInfo>>> {

    override fun apply(response: BaseResponse<ArrayList<ProjectInfo>>):
            Single<ArrayList<ProjectInfo>> {

        // On failure the code and message come from the nested code object, and both are null when
        // it is absent.
        return if (response.isSuccess) {
            Single.just(response.bo ?: throw InvalidServerResponseException("bo is null."))
        } else throw ServiceApiFailureError.create(
            response.code?.code, response.code?.msg
        )
    }
}
