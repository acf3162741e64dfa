package cn.com.talletia.scan.api

import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.scan.entity.ShortLinkTransformResult
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 短链接转换接口
 */
interface ShortLinkApi {
    /**
     * Looks up the long URL that a scanned short link stands for.
     */
    @GET("shortLink/transfer")
    fun getTransferResult(@Query("shortLink") shortLink: String): Single<BaseResponse<ShortLinkTransformResult>>
}
