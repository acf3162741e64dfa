package cn.com.talletia.app.zteaccount.api

import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.router.account.AccountDisplayDetails
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 用户接口
 */
interface AccountDisplayService {
    /**
     *根据用户ID查询用户信息
     *@param accountId:用户ID
     *@param terminalType: 终端类型，默认为 3
     */
    @GET("user/getUserInfo")
    fun getAccountDetails(
        @Query("accountId") accountId: String,
        @Query("terminalType") terminalType: String = "3"
    ): Single<BaseResponse<AccountDisplayDetails>>
}
