/*
 * Declares the Retrofit endpoints for looking up a user card, searching people and groups by
 * keyword, and pinning contacts or groups; every call returns an RxJava Single that emits one
 * parsed response or an error. The paths are relative, so they resolve against the base URL of
 * whichever Retrofit instance creates this interface.
 */
package cn.com.talletia.ztesearch.api

import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.app.base.data.api.model.ContactWithDetailInfo
import cn.com.talletia.app.base.data.api.model.GroupInfo
import cn.com.talletia.framework.base.response.AppReturnData
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.ztesearch.old.entity.ElectionSetContactTopReq
import cn.com.talletia.ztesearch.old.entity.ElectionSetGroupTopReq

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ElectionSearchApi {
    @GET("rest/user/queryUserCard")
    fun queryUserCard(@Query("curEmployeeShortId") curEmployeeShortId:String, @Query("employeeShortId") employeeShortId:String):Single<BaseListResponse<ContactWithDetailInfo>>

    @GET("user/docs/search")
    fun searchUserDocs(@Query("employeeShortId") curEmployeeShortId:String?, @Query("keyword") keyword:String?): Single<BaseListResponse<ContactInfo>>

    /**
     * The two Boolean flags are always sent as true or false, while a null keyword or employee id
     * leaves that query parameter out of the request.
     */
    @GET("spacegroup/docs/search")
    fun searchGroupDocs(
        @Query("employeeShortId") curEmployeeShortId: String?,
        @Query("isIncludeSpaceGroup") isIncludeSpaceGroup:Boolean,
        @Query("isIncludeZMailGroup") isIncludeZMailGroup:Boolean,
        @Query("keyword") keyword:String?): Single<BaseListResponse<GroupInfo>>

    /**
     * 置顶联系人
     */
    @POST("user/setContactsTop")
    fun setContactTop(@Body setContactTopReq: ElectionSetContactTopReq?): Single<AppReturnData>

    /**
     * 置顶群
     */
    @POST("spacegroup/setContactsTop")
    fun setGroupTop(@Body setGroupTopReq: ElectionSetGroupTopReq?): Single<AppReturnData>
}
