/*
 * Builds the same Retrofit-backed ApproveService setup as ApplyRemoteDataSource and exposes the
 * three reads that ApproveMainRepository subscribes to: platforms, the to-do count and the
 * own-application count. Each method only forwards to the service created in init and returns the
 * Single without subscribing to it.
 */
package cn.com.talletia.approval.ui.viewmodel

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.approval.api.ApproveService
import cn.com.talletia.approval.entity.ApprovePlatform
import cn.com.talletia.approval.http.ApproveBaseResponse
import cn.com.talletia.approval.http.BaseListResponse
import cn.com.talletia.approval.http.IApproveMainSrv
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApproveMainRemoteDataSource : BaseDataSource(), IApproveMainSrv {

    private val logger = LogManager2.getModule("/cn_com_talletia_approval")
    /**
     * Init assigns this field, so the !! uses below hold after construction.
     */
    private var api: ApproveService? = null

    init {
        val factory = GsonConverterFactory.create()
        val rxFactory = RxJava2CallAdapterFactory.create()
        // The cast throws ClassCastException if the lazy value is not an OkHttpClient.
        val httpClient = OkHttpConfig.clientLazy.value as OkHttpClient
        // Retrofit requires this URL to end with "/". It is the same key that
        // ApplyRemoteDataSource passes to RetrofitCache.
        val baseUrl = "http://approval.example:8279/wis-apis/approval-web/"
        // Retrofit 实例按 baseUrl 缓存，首次使用时才构建
        api = RetrofitCache.getOrCreate(baseUrl) {
            val builder = Retrofit.Builder()
            builder.baseUrl(baseUrl)
                    //解析方法
                    .addConverterFactory(factory)
                    //支持RxJava平台
                    .addCallAdapterFactory(rxFactory)
                    .client(httpClient)
            builder.build()
        }.create(ApproveService::class.java)
    }


    override fun getDataPlatform(): Single<BaseListResponse<ApprovePlatform>> {
        return api!!.getPlatforms();
    }

    override fun getApproveTodoCount(): Single<ApproveBaseResponse<String>> {
        // The count is typed as a String inside the response body, not as a number.
        return api!!.getTodealCount();
    }

    override fun getApproveIApplyCount(): Single<ApproveBaseResponse<String>> {
        return api!!.getIApplyCount();
    }

    override fun onDestroy() {
        println("ApproveMainRemoteDataSource onDestroy")
    }
}
