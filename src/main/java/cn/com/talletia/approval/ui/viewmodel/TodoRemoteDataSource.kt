/*
 * Provides the remote calls for to-do approvals by forwarding each IApproveTodoSrv method to a
 * Retrofit ApproveService built in init. The init block takes the shared OkHttp client from
 * OkHttpConfig. It gets a Retrofit instance from RetrofitCache, keyed by the base URL, that uses
 * Gson for bodies and the RxJava2 adapter, so every call returns a Single. Retrofit Singles are
 * cold, so no request is sent until a repository subscribes.
 */
package cn.com.talletia.approval.ui.viewmodel

import cn.com.talletia.approval.api.ApproveService
import cn.com.talletia.approval.entity.ApproveAttachs
import cn.com.talletia.approval.entity.ApproveTodoDetailInfo
import cn.com.talletia.approval.http.AppReturnData
import cn.com.talletia.approval.http.ApproveBaseResponse
import cn.com.talletia.approval.http.ApproveListResponseBo
import cn.com.talletia.approval.http.ApproveRequest
import cn.com.talletia.approval.http.ApproveTodoAuditRequest
import cn.com.talletia.approval.http.ApproveTransferRequest
import cn.com.talletia.approval.http.IApproveTodoSrv
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import com.talletia.icenter.entity.netentity.approve.ApproveTodoInfo
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class TodoRemoteDataSource : BaseDataSource(), IApproveTodoSrv {
    /**
     * Assigned in init, so it is set before any override can be called.
     */
    private var apiService: ApproveService? = null
    private val logger: LogModule = LogManager2.getModule("/cn_com_talletia_approval")

    init {
        val gsonFactory = GsonConverterFactory.create()
        val adapterFactory = RxJava2CallAdapterFactory.create()
        val clientLazy = OkHttpConfig.clientLazy
        // Reading value forces the lazy client to be created now, during construction.
        val client = clientLazy.value

        // Retrofit requires a base URL that ends in a slash, and relative paths declared in
        // ApproveService resolve against it.
        val url = "http://approval-test.example:8279/approval-api/"
        // The lambda describes how to build the Retrofit instance for this URL, and create then
        // generates the ApproveService implementation from that instance.
        apiService = RetrofitCache.getOrCreate(url) {
            Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(gsonFactory)
                    .addCallAdapterFactory(adapterFactory)
                    .client(client)
                    .build()
        }.create(ApproveService::class.java)
    }

    override fun getApproveTodoList(request: ApproveRequest): Single<ApproveBaseResponse<ApproveListResponseBo<ApproveTodoInfo>>> {
        return apiService!!.listTodoReceipts(request)
    }

    override fun getApproveTodoDetail(id: String): Single<ApproveBaseResponse<ApproveTodoDetailInfo>> {
        return apiService!!.getTodoDetail(id)
    }

    override fun approveTodoAuditOperate(request: ApproveTodoAuditRequest): Single<ApproveBaseResponse<String>> {
        return apiService!!.operateTodo(request)
    }

    override fun getApproveAttachUrl(attachs: ApproveAttachs): Single<ApproveBaseResponse<String>> {
        return apiService!!.previewData(attachs)
    }

    /**
     * Unlike the other calls, this one returns AppReturnData rather than an ApproveBaseResponse
     * wrapper.
     */
    override fun transfer(transferRequest: ApproveTransferRequest): Single<AppReturnData> {
        return apiService!!.transferTodo(transferRequest)
    }


    override fun onDestroy() {
         println("TodoRemoteDataSource onDestroy")
    }
}
