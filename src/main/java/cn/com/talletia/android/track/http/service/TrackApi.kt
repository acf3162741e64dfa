/*
 * Retrofit declares the POST endpoints of the tracking server here, with each path taken relative
 * to the base URL that the caller's Retrofit instance supplies. Every method sends a prebuilt
 * RequestBody and returns a cold RxJava Single, so a request is only sent once it is subscribed.
 */
package cn.com.talletia.android.track.http.service

import io.reactivex.Single

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.POST

interface TrackApi {
    @POST("mobile/page")
    fun submitViewTrackMessage(@Body body: RequestBody): Single<ResponseBody>

    @POST("mobile/login")
    fun submitLoginTrackMessage(@Body body: RequestBody): Single<ResponseBody>

    @POST("mobile/xhr")
    fun submitRequestTrackMessage(@Body body: RequestBody): Single<ResponseBody>
    @POST("mobile/event")
    fun submitEventTrackMessage(@Body body: RequestBody): Single<ResponseBody>
    @POST("mobile/usinglog")
    fun submitLogTrackMessage(@Body body: RequestBody): Single<ResponseBody>
    @POST("mobile/error")
    fun submitErrorTrackMessage(@Body body: RequestBody): Single<ResponseBody>
    /**
     * Unlike the upload calls, this endpoint and the next one declare a JSONObject result, so
     * their responses go through the configured converter rather than arriving as raw bytes.
     */
    @POST("mobile/pushpolicyquery")
    fun submitConfigTrackMessage(@Body body: RequestBody):Single<JSONObject>

    @POST("mobile/getAllparameters")
    fun submitParameterTrackMessage(@Body body: RequestBody):Single<JSONObject>

    /**
     * 方法说明 : ui 操作
     *
     * @param body : 参数
     */
    @POST("tingyun/pinpoint")
    fun submitUITrackMessage(@Body body: RequestBody): Single<ResponseBody>


}
