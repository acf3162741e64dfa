package cn.com.talletia.approval.ui.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApproveAttachs
import cn.com.talletia.approval.http.ApproveBaseResponse
import cn.com.talletia.approval.http.ApproveResult
import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository
import com.google.gson.Gson
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WebviewRepository : LocalRemoteRepository<WebviewLocalDataSource, TodoRemoteDataSource>(WebviewLocalDataSource(), TodoRemoteDataSource()) {
    private val TAG = "WebviewRepository"

    /**
     * Returns a new MutableLiveData on each call, so repeated calls are independent and the caller
     * must observe the one it got back.
     */
    fun fetchAttachUrl(attachs:ApproveAttachs): MutableLiveData<ApproveResult> {
        val liveData = MutableLiveData<ApproveResult>()
        remoteDataSource.getApproveAttachUrl(attachs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<ApproveBaseResponse<String>> {
                    override fun onSuccess(response: ApproveBaseResponse<String>) {
                        Log.i(TAG, "getApproveAttachUrl request onSuccess:" + Gson().toJson(response.bo))
                        liveData.postValue(ApproveResult.Success(response.bo))
                    }

                    // Runs when subscribe is called, so the Disposable is handed to addDisposable
                    // before the response arrives.
                    override fun onSubscribe(d: Disposable) {
                        Log.e(TAG, "onSubscribe: ")
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "getApproveAttachUrl request exception: ${e.message}")
                        liveData.postValue(ApproveResult.Error(e))
                    }

                })
        return liveData
    }

}
