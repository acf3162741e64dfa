/*
 * Runs the remote list and mail-receipt calls of ApplyRemoteDataSource and turns each outcome into
 * an ApproveResult held in LiveData. Each public method builds a fresh MutableLiveData, subscribes
 * to the Rx source with the work on the io scheduler and the callbacks on the main thread, and
 * returns the holder at once, before any value arrives. Callers must observe the returned LiveData
 * to see the later Success or Error.
 */
package cn.com.talletia.approval.ui.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApproveIApplyInfo
import cn.com.talletia.approval.http.ApproveBaseResponse
import cn.com.talletia.approval.http.ApproveIApplyMailRequest
import cn.com.talletia.approval.http.ApproveListResponseBo
import cn.com.talletia.approval.http.ApproveRequest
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
class ApplyListRepository() :
        LocalRemoteRepository<ApplyLocalDataSource, ApplyRemoteDataSource>(
                ApplyLocalDataSource(), ApplyRemoteDataSource()
        ) {

    /**
     * Log lines from this class carry the same tag as those from ApplyRepository.
     */
    private val tag = "ApplyRepository"


    /**
     * 获取列表
     */
    fun getApproveList(request: ApproveRequest): MutableLiveData<ApproveResult> {
        val result = MutableLiveData<ApproveResult>()
        // Subscribing here is what starts the request, and each call opens a separate
        // subscription, so calling twice sends two requests into two holders.
        remoteDataSource.getApproveIApplyList(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<ApproveBaseResponse<ApproveListResponseBo<ApproveIApplyInfo>>> {
            override fun onSubscribe(d: Disposable) {
                // Every subscription this repository opens is passed to addDisposable.
                addDisposable(d)
                Log.e(tag, "request onSubscribe: ")
            }

            override fun onError(e: Throwable) {
                Log.e(tag, "request exception: ${e.message}")
                result.postValue(ApproveResult.Error(e))
            }

            override fun onSuccess(bean: ApproveBaseResponse<ApproveListResponseBo<ApproveIApplyInfo>>) {
                Log.i(tag, "request onSuccess:" + Gson().toJson(bean.bo))
                // Only bean.bo is posted, and the rest of the response wrapper is dropped.
                result.postValue(ApproveResult.Success(bean.bo))
            }
        })
        return result
    }

    fun approveMail(params: ApproveIApplyMailRequest): MutableLiveData<ApproveResult> {
        val result = MutableLiveData<ApproveResult>()
        remoteDataSource.approveIApplyMail(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : CompletableObserver {
            override fun onComplete() {
                // A Completable carries no body, so success is signalled with the String "true".
                // ApplyRepository posts the Boolean true instead, so observers must match on the
                // right type.
                result.postValue(ApproveResult.Success("true"))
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
