/*
 * Retrofit endpoints that each POST a LocationRequest body and emit a single BaseResponse2 of
 * Division through an RxJava Single; each path is resolved against the Retrofit base URL.
 */
package com.talletia.officelocation.http

import com.talletia.officelocation.http.base.BaseResponse2
import com.talletia.officelocation.http.request.LocationRequest
import com.talletia.officelocation.model.Division

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface DivisionApi {

    @POST("esbmule/services/custom/queryPatchGJDQ")
    fun queryPatchDivisions(@Body body: LocationRequest): Single<BaseResponse2<Division>>

    @POST("esbmule/services/custom/queryMenutreeGJDQ")
    fun queryMenuTreeDivisions(@Body body: LocationRequest): Single<BaseResponse2<Division>>
}
