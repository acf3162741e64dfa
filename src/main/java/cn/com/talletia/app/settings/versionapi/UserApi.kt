package cn.com.talletia.app.settings.versionapi

import cn.com.talletia.app.settings.netentity.UserAvatarInfo
import cn.com.talletia.app.settings.netentity.UserInfo
import cn.com.talletia.app.settings.netentity.UserSignatureInfo
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.LocationListResult
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PersonInfoResult
import cn.com.talletia.app.settings.old.personinfo.netentity.phone.PhoneSaveRequest
import cn.com.talletia.app.settings.request.GetUserHeadInfoRequest
import cn.com.talletia.app.settings.response.GetUserHeadBigIconResponse
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The user service: personal info, phone numbers, signature and head icon
 * (base https://api.example/user-service/; the large head icon on https://api.example/user/).
 */
interface UserApi {

    /** Uploads a new head icon for the user; the file goes in the part "filename". */
    @Multipart
    @POST("user/headIcon/upload")
    fun uploadHeadIcon(@Query("userId") userId: String?, @Part file: MultipartBody.Part): Single<BaseResponse<UserAvatarInfo>>

    /** The user's main and extended info (phone numbers, signature, office location). */
    @GET("user/personInfo")
    fun getUserInfo(@Query("userId") userId: String?, @Query("type") type: Int): Single<BaseResponse<PersonInfoResult>>

    /** The areas a phone number is picked from: country codes and the inline (internal) cities. */
    @GET("user/areaList")
    fun getAreaList(): Single<BaseResponse<LocationListResult>>

    /** The user's basic info. */
    @GET("user/queryById")
    fun queryUserById(@Query("userId") userId: String?): Single<BaseResponse<UserInfo>>

    /** Saves the signature; the saved one comes back. */
    @POST("user/signature/update")
    fun updateSignature(@Body info: UserSignatureInfo): Observable<BaseResponse<UserSignatureInfo>>

    /** Replaces the user's mobile and call numbers with the ones sent. */
    @POST("user/contacts/save")
    fun saveContacts(@Body request: PhoneSaveRequest): Observable<BaseResponse<Boolean>>

    /** The large head icon of an employee. */
    @POST("headIcon/large")
    fun getLargeHeadIcon(@Body request: GetUserHeadInfoRequest): Observable<GetUserHeadBigIconResponse?>
}
