/*
 * Declares a Retrofit endpoint that posts a PrivacyRequest body and emits the latest treaty info,
 * wrapped in BaseResponse, through an RxJava Observable.
 */
package cn.com.talletia.account.api

import cn.com.talletia.account.model.PrivacyEntity
import cn.com.talletia.account.model.PrivacyRequest
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PrivacyApi {

    @POST("zte-km-icenter-management/treaty/getLastTreatyInfo.serv")
    fun getLastTreatyInfo(@Body req : PrivacyRequest): Observable<BaseResponse<PrivacyEntity>>
}
