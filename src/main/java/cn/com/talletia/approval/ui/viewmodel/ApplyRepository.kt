/*
 * Serves the detail flow. It fetches one application's detail by id and sends the mail receipt,
 * each through ApplyRemoteDataSource, and reports the outcome as an ApproveResult in LiveData.
 * Every method returns a new, still-empty MutableLiveData at once. It fills that holder later from
 * Rx callbacks, which run after the work on the io thread and are delivered on the main thread.
 * Its local source is ApplyDetailLocalDataSource, which defines only onDestroy.
 */
package cn.com.talletia.approval.ui.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApproveIApplyDetailInfo
import cn.com.talletia.approval.http.ApproveBaseResponse
import cn.com.talletia.approval.http.ApproveIApplyMailRequest
import cn.com.talletia.approval.http.ApproveResult
import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository
import com.google.gson.Gson
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 处理请求数据监听回调
 */
class ApplyRepository() :
        LocalRemoteRepository<ApplyDetailLocalDataSource, ApplyRemoteDataSource>(
                ApplyDetailLocalDataSource(), ApplyRemoteDataSource()
        ) {

    private val tag = "ApplyRepository"


    /**
     * 获取审批详情
     */
    fun getApproveDetail(id: String): MutableLiveData<ApproveResult> {
        val result = MutableLiveData<ApproveResult>()
        // A new subscription starts on each call, so calling twice sends two requests and yields
        // two separate LiveData holders.
        remoteDataSource.getApproveIApplyDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<ApproveBaseResponse<ApproveIApplyDetailInfo>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
                Log.e(tag, "request onSubscribe: ")
            }

            override fun onError(e: Throwable) {
                Log.e(tag, "request exception: ${e.message}")
                // The raw Throwable is posted, so network failures and Gson parse failures reach
                // observers the same way.
                result.postValue(ApproveResult.Error(e))
            }

            override fun onSuccess(bean: ApproveBaseResponse<ApproveIApplyDetailInfo>) {
                Log.i(tag, "request onSuccess:" + Gson().toJson(bean.bo))
                // Only bean.bo is posted, and the rest of the response wrapper is dropped.
                result.postValue(ApproveResult.Success(bean.bo))
            }
        })
        return result
    }

    /**
     * 邮件操作回执
     */
    fun approveMail(params: ApproveIApplyMailRequest): MutableLiveData<ApproveResult> {
        val result = MutableLiveData<ApproveResult>()
        remoteDataSource.approveIApplyMail(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : CompletableObserver {
            override fun onComplete() {
                // Success carries the Boolean true here, unlike ApplyListRepository.approveMail,
                // which posts the String "true".
                result.postValue(ApproveResult.Success(true))
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
                Log.e(tag, "request onSubscribe: ")
            }

            override fun onError(e: Throwable) {
                Log.e(tag, "request exception: ${e.message}")
                result.postValue(ApproveResult.Error(e))
            }

        })
        return result
    }

}
