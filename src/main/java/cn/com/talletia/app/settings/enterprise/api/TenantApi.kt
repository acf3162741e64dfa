package cn.com.talletia.app.settings.enterprise.api

import cn.com.talletia.app.settings.enterprise.entity.SetTenantRequest
import cn.com.talletia.app.settings.enterprise.entity.SetTenantResult
import cn.com.talletia.app.settings.enterprise.entity.TenantEntity
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.base.response.BaseResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 智能组织管理接口定义
 */
interface TenantApi {
    /**
     * 获取租户列表
     */
    @GET("example-itp-emp-saaslogin/tenant/gettenantlist")
    fun getTenantList(@Header("X-Emp-No") empNo: String): Single<BaseListResponse<TenantEntity>>

    /**
     * 设置当前的租户
     */
    @POST("example-itp-emp-saaslogin/tenant/setcurrenttenant")
    fun setCurrentTenant(
        @Header("X-Emp-No") empNo: String,
        @Body request: SetTenantRequest
    ): Single<BaseResponse<SetTenantResult>>
}
