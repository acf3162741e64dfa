package cn.com.talletia.approval.ui.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApproveTodoDetailInfo
import cn.com.talletia.approval.http.ApproveBaseResponse
import cn.com.talletia.approval.http.ApproveResult
import cn.com.talletia.approval.http.ApproveTodoAuditRequest
import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository
import com.google.gson.Gson
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TodoRepository2 : LocalRemoteRepository<TodoDetailLocalDataSource, TodoRemoteDataSource>(TodoDetailLocalDataSource(), TodoRemoteDataSource()) {
    private val TAG = "TodoRepository"

    /**
     * Posts at most one value, the detail bo on success or the error on failure, and the caller
     * must observe the instance returned by this call.
     */
    fun fetchTodoDetail(id: String): MutableLiveData<ApproveResult> {
        val liveData = MutableLiveData<ApproveResult>()
        remoteDataSource.getApproveTodoDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<ApproveBaseResponse<ApproveTodoDetailInfo>> {
                    override fun onSuccess(response: ApproveBaseResponse<ApproveTodoDetailInfo>) {
                        Log.i(TAG, "getApproveTodoDetail request onSuccess:" + Gson().toJson(response.bo))
                        liveData.postValue(ApproveResult.Success(response.bo))
                    }

                    // Called when subscribe runs, before the request completes, so the base
                    // repository holds the Disposable while the call is in flight.
                    override fun onSubscribe(d: Disposable) {
                        Log.e(TAG, "request onSubscribe: ")
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "getApproveTodoDetail request exception: ${e.message}")
                        liveData.postValue(ApproveResult.Error(e))
                    }

                })
        return liveData
    }

    /**
     * Same flow as fetchTodoDetail, applied to the audit operation, where a success carries the
     * String bo.
     */
    fun auditTodo(request: ApproveTodoAuditRequest): MutableLiveData<ApproveResult> {
        val liveData = MutableLiveData<ApproveResult>()
        remoteDataSource.approveTodoAuditOperate(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<ApproveBaseResponse<String>> {
                    override fun onSuccess(response: ApproveBaseResponse<String>) {
                        Log.i(TAG, "approveTodoAuditOperate request onSuccess:" + Gson().toJson(response.bo))
                        liveData.postValue(ApproveResult.Success(response.bo))
                    }

                    // Tracks the subscription the same way as in fetchTodoDetail.
                    override fun onSubscribe(d: Disposable) {
                        Log.e(TAG, "request onSubscribe: ")
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "approveTodoAuditOperate request exception: ${e.message}")
                        liveData.postValue(ApproveResult.Error(e))
                    }
                })
        return liveData
    }

}
