/*
 * Retrofit POST to user/saveOfficeLocation with an OfficeLocationInfo body. The Single runs the
 * request on subscribe and emits one BaseResponse<Boolean>.
 */
package com.talletia.officelocation.api;

import cn.com.talletia.framework.base.response.BaseResponse;
import cn.com.talletia.router.officelocation.OfficeLocationInfo;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OfficeLocationApi {
    @POST("user/saveOfficeLocation")
    Single<BaseResponse<Boolean>> saveOfficeLocation(@Body OfficeLocationInfo locationTree);
}
