/*
 * Declares the Retrofit endpoints of the sign service, and HttpManager.signApi is the instance
 * built from it. Each method POSTs its request object as a JSON body under the treaty path, with
 * the last segment taken from the constants in SignApiKt. Each returns a Single of
 * SignHttpResponse whose other field carries that endpoint's typed payload. requestResult can wrap
 * these Singles to add the timeout and the failure check.
 */
package cn.com.talletia.android.sign.http

import cn.com.talletia.android.sign.entity.SignDetails
import cn.com.talletia.android.sign.entity.SignQueryListOtherEntity
import cn.com.talletia.android.sign.entity.SignQueryOther
import cn.com.talletia.android.sign.entity.SignSubmitOther
import cn.com.talletia.android.sign.http.base.SignHttpResponse
import cn.com.talletia.android.sign.http.request.SignQueryDetailRequest
import cn.com.talletia.android.sign.http.request.SignQueryHttpRequest
import cn.com.talletia.android.sign.http.request.SignQueryListRequest
import cn.com.talletia.android.sign.http.request.SignSubmitHttpRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface SignApi {

    /**
     * 签署列表查询
     * */
    @POST("vendor-km-icenter-management/treaty/$GET_USER_LAST_SIGN_TREATY_LIST")
    fun signListQuery(@Body request: SignQueryListRequest): Single<SignHttpResponse<SignQueryListOtherEntity>>


    /**
     * Sends a SignQueryHttpRequest, which carries account, systemNo and signSourceTerminal from
     * SignHttpRequest plus fromArea.
     */
    @POST("vendor-km-icenter-management/treaty/$GET_TREATY_STATUS")
    fun signQuery(@Body request: SignQueryHttpRequest): Single<SignHttpResponse<SignQueryOther>>

    /**
     * Submits a sign result; SignSubmitHttpRequest defaults fromArea to GDPR and treatyStatus to
     * 0.
     */
    @POST("vendor-km-icenter-management/treaty/$ADD_INFO")
    fun signSubmit(@Body request: SignSubmitHttpRequest): Single<SignHttpResponse<SignSubmitOther>>

    /**
     * 签署 信息查询
     * */
    @POST("vendor-km-icenter-management/treaty/$GET_SYS_INFO")
    fun signHistoryDetailQuery(@Body request: SignQueryDetailRequest): Single<SignHttpResponse<SignDetails>>


}
