/*
 * Declares the Retrofit endpoint that FaceAuthManager uses to fetch face policy content as a
 * single RxJava response.
 */
package cn.com.talletia.lib.faceauth

import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.lib.faceauth.netbean.FacePolicyInfoReq
import cn.com.talletia.lib.faceauth.netbean.FacePolicyInfoRes
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface FacePolicyApi {

    /**
     * The path is resolved against the base URL given to Retrofit; the request object is sent as
     * the body, and the Single emits one wrapped response or an error.
     */
    @POST("policyNotification/getContentInfo")
    fun fetchPolicyContent(@Body req: FacePolicyInfoReq): Single<BaseResponse<FacePolicyInfoRes>>

}
