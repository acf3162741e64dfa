/*
 * Retrofit interface for account and advertisement endpoints. Each call returns an RxJava Single
 * that emits one wrapped response or an error. The paths are relative, so they resolve against the
 * Retrofit base URL. User lookup sends everything as query parameters, while the card-list and
 * advertisement calls post a request body.
 */
package cn.com.talletia.app.zteaccount.api

import cn.com.talletia.app.zteaccount.request.HomeAdverRequest
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.router.account.data.AccountDetails
import cn.com.talletia.router.account.data.HomeAdvertiseInfo
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getUserCardList sends the whole ids list as the body in one request, and its results come back
 * as a BaseListResponse.
 */
interface AccountService {
    /**
     * 获取用户详情接口
     * @param string curId 当前用户ID
     * @param string id  需要查询用户的ID
     * @param string  needContact  是否查询联系人
     */
    @GET("zte-km-icenter-user/user/queryUserById")
    fun getUserById(
        @Query("curId") curId: String,
        @Query("id") id: String,
        @Query("needContact") needContact: Boolean,
    ): Single<BaseResponse<AccountDetails>>

    /**
     * 批量获取用户详情接口
     *@param curEmployeeShortId cur当前用户员工号
     */
    @POST("zte-km-icenter-address/rest/user/queryUserCardList2")
    fun getUserCardList(
        @Query("curEmployeeShortId") curEmployeeShortId: String,
        @Body ids: List<String>,
    ): Single<BaseListResponse<AccountDetails>>

    /**
     * 获取广告条接口
     */
    @POST("zte-km-icenter-management/advertisement/getlist")
    fun fetchHomeAdvertises(@Body params: HomeAdverRequest?): Single<BaseListResponse<HomeAdvertiseInfo>>
}
