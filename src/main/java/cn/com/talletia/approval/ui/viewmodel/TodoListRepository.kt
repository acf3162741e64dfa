/*
 * Turns the remote to-do list and audit calls into LiveData results for the UI layer. Each public
 * method creates a fresh MutableLiveData, starts a Retrofit Single from the remote data source on
 * the IO scheduler, and delivers the outcome on the main thread as ApproveResult.Success or
 * ApproveResult.Error. Each observer is handed to addDisposable from LocalRemoteRepository, so the
 * base repository holds the subscription. Callers must observe the returned instance, because a
 * later call returns a different one.
 */
package cn.com.talletia.approval.ui.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.http.ApproveBaseResponse
import cn.com.talletia.approval.http.ApproveListResponseBo
import cn.com.talletia.approval.http.ApproveRequest
import cn.com.talletia.approval.http.ApproveResult
import cn.com.talletia.approval.http.ApproveTodoAuditRequest
import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository
import com.google.gson.Gson
import com.talletia.icenter.entity.netentity.approve.ApproveTodoInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class TodoListRepository : LocalRemoteRepository<TodoLocalDataSource, TodoRemoteDataSource>(TodoLocalDataSource(), TodoRemoteDataSource()) {
    private val TAG = "TodoRepository"

    /**
     * Returns at once, and the value arrives later, at most once: Success carrying the response bo
     * or Error carrying the throwable, and nothing is posted if the subscription is disposed
     * first.
     */
    fun fetchTodoList(request: ApproveRequest): MutableLiveData<ApproveResult> {
        val liveData = MutableLiveData<ApproveResult>()
        val observer = object : DisposableSingleObserver<ApproveBaseResponse<ApproveListResponseBo<ApproveTodoInfo>>>() {
            override fun onSuccess(response: ApproveBaseResponse<ApproveListResponseBo<ApproveTodoInfo>>) {
                Log.i(TAG, "getApproveTodoList request onSuccess:" + Gson().toJson(response.bo))
                liveData.postValue(ApproveResult.Success(response.bo))
            }

            override fun onError(e: Throwable) {
                Log.e(TAG, "request exception: ${e.message}")
                liveData.postValue(ApproveResult.Error(e))
            }
        }.apply {
            // The observer is registered before subscribe runs, so it is tracked from the moment
            // the request starts.
            addDisposable(this)
        }
        // subscribeOn moves the network call off the main thread, and observeOn brings the
        // callbacks back, so postValue is called from the main thread.
        remoteDataSource.getApproveTodoList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
        return liveData
    }

    /**
     * Same flow as fetchTodoList, but the observer is built inline inside subscribe, and a success
     * carries the String bo of the audit response.
     */
    fun auditTodo(request: ApproveTodoAuditRequest): MutableLiveData<ApproveResult> {
        val liveData = MutableLiveData<ApproveResult>()
        remoteDataSource.approveTodoAuditOperate(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableSingleObserver<ApproveBaseResponse<String>>() {
                    override fun onSuccess(response: ApproveBaseResponse<String>) {
                        Log.i(TAG, "approveTodoAuditOperate request onSuccess:" + Gson().toJson(response.bo))
                        liveData.postValue(ApproveResult.Success(response.bo))
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "approveTodoAuditOperate request exception: ${e.message}")
                        liveData.postValue(ApproveResult.Error(e))
                    }
                }.apply {
                    addDisposable(this)
                })
        return liveData
    }

}
