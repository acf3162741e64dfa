/*
 * Retrofit interface whose shareMessage call POSTs the request body to the relative path
 * chat/shareMessage and emits the server's AppReturnData once through an RxJava Single.
 */
package cn.com.talletia.html.share

import cn.com.talletia.framework.base.response.AppReturnData
import cn.com.talletia.html.bean.H5CommForwardReqInfo
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface HtmlApiService {
    /**
     * 发送消息。
     * @param reqInfo H5CommForwardReqInfo
     * @return Single<AppReturnData>
     */
    @POST("chat/shareMessage")
    fun shareMessage(@Body reqInfo: H5CommForwardReqInfo?): Single<AppReturnData>

}
