/*
 * Builds a Retrofit-backed ApproveService when constructed and exposes its list, detail and mail
 * calls as the RxJava types that the approval repositories subscribe to. The init block takes the
 * shared OkHttp client, gets a Retrofit instance from RetrofitCache for a fixed base URL, and
 * creates the service from it. Every call method then delegates straight to that service.
 */
package cn.com.talletia.approval.ui.viewmodel

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.approval.api.ApproveService
import cn.com.talletia.approval.entity.ApproveIApplyDetailInfo
import cn.com.talletia.approval.entity.ApproveIApplyInfo
import cn.com.talletia.approval.http.ApproveBaseResponse
import cn.com.talletia.approval.http.ApproveIApplyMailRequest
import cn.com.talletia.approval.http.ApproveListResponseBo
import cn.com.talletia.approval.http.ApproveRequest
import cn.com.talletia.approval.http.IApproveApplySrv
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApplyRemoteDataSource : BaseDataSource(), IApproveApplySrv {

    private val logger = LogManager2.getModule("/cn_com_talletia_approval")
    /**
     * The field is nullable only in its declaration. Init assigns it, so the !! calls below
     * succeed once construction completes.
     */
    private var api: ApproveService? = null

    init {
        val factory = GsonConverterFactory.create()
        val rxFactory = RxJava2CallAdapterFactory.create()
        // The cast throws ClassCastException if the lazy value is not an OkHttpClient.
        val httpClient = OkHttpConfig.clientLazy.value as OkHttpClient
        // Retrofit requires the base URL to end with "/", and endpoint paths resolve relative to
        // it. ApproveMainRemoteDataSource uses the same URL string.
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


    override fun getApproveIApplyList(request: ApproveRequest): Single<ApproveBaseResponse<ApproveListResponseBo<ApproveIApplyInfo>>> {
        // Returns the Single without subscribing to it, and Retrofit sends no request until a
        // repository subscribes.
        return api!!.listIApplyReceipts(request)
    }

    override fun getApproveIApplyDetail(id: String): Single<ApproveBaseResponse<ApproveIApplyDetailInfo>> {
        return api!!.getIApplyDetail(id);
    }

    override fun approveIApplyMail(request: ApproveIApplyMailRequest): Completable {
        return api!!.sendIApplyMail(request)
    }

    override fun onDestroy() {
        println("ApplyRemoteDataSource onDestroy")
    }
}
