/*
 * Declares a Retrofit endpoint that posts an AppVersionRequest as the body. It emits the parsed
 * AppVersionResponse once through an RxJava Single, and the call runs only when the Single is
 * subscribed.
 */
package cn.com.talletia.appupdate.api

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.appupdate.BuildConfig
import cn.com.talletia.appupdate.data.AppVersionRequest
import cn.com.talletia.appupdate.data.AppVersionResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * @Description app version check api
 */
interface AppVersionApi {
    @POST("app/client/app/user")
    fun checkNewVersion(@Body app: AppVersionRequest,
                        @Header("X-Emp-No") userId: String? = if ("ctyun" == BuildConfig.FLAVOR) {
                                                                 // For the ctyun flavor the header value is the
                                                                 // current account's userId, which is null when there
                                                                 // is no current account.
                                                                 AccountApiUtils.getCurrAccount()?.userId
                                                              } else {
                                                                 // Other flavors send the current user number, and
                                                                 // the default is recomputed on every call.
                                                                 AccountApiUtils.getCurrUserNo()}
        ): Single<AppVersionResponse>
}
