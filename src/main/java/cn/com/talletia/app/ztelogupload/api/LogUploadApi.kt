/*
 * Retrofit contract that posts one crash log file as multipart data, passing extra values as URL
 * query parameters and returning the reply as one RxJava emission.
 */
package cn.com.talletia.app.ztelogupload.api

import cn.com.talletia.app.base.logger.http.LogResponse

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

interface LogUploadApi {

    @POST("uploadCrashLog")
    @Multipart
    fun uploadCrashLog(@Part file: MultipartBody.Part, @QueryMap params: Map<String, String>): Single<LogResponse<Any>>
}
