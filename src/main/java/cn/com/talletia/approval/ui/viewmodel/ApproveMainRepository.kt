/*
 * Loads the approval main data through ApproveMainRemoteDataSource: the platform list, the to-do
 * count and the own-application count. Each loader is independent. It creates its own
 * MutableLiveData, subscribes with the work on the io scheduler and the callbacks on the main
 * thread, and returns the holder before the reply arrives. Success posts only the response's bo.
 * Any Throwable is posted as ApproveResult.Error, so observers must handle both outcomes.
 */
package cn.com.talletia.approval.ui.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.approval.entity.ApprovePlatform
import cn.com.talletia.approval.http.ApproveBaseResponse
import cn.com.talletia.approval.http.ApproveResult
import cn.com.talletia.approval.http.BaseListResponse
import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository
import com.google.gson.Gson
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 1- 请求网络数据
 * 2- 处理请求数据监听回调
 */
class ApproveMainRepository() :
        LocalRemoteRepository<ApproveMainLocalDataSource, ApproveMainRemoteDataSource>(
                ApproveMainLocalDataSource(), ApproveMainRemoteDataSource()
        ) {

    /**
     * Resolves to the runtime class name, which is "ApproveMainRepository" unless a subclass is
     * instantiated.
     */
    private val tag = javaClass.simpleName

    /**
     * Returns an empty LiveData at once. It later receives exactly one value, either Success with
     * the platform list or Error.
     */
    fun loadDataPlatform(): MutableLiveData<ApproveResult> {
        val result = MutableLiveData<ApproveResult>()
        // The response type here is BaseListResponse rather than ApproveBaseResponse, and only its
        // bo field is read.
        remoteDataSource.getDataPlatform().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<BaseListResponse<ApprovePlatform>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
                Log.e(tag, "request onSubscribe: ")
            }

            override fun onError(e: Throwable) {
                Log.e(tag, "getDataPlatform request exception: ${e.message}")
                result.postValue(ApproveResult.Error(e))
            }

            override fun onSuccess(bean: BaseListResponse<ApprovePlatform>) {
                Log.i(tag, "getDataPlatform request onSuccess:" + Gson().toJson(bean.bo))
                // postValue hands the value to the main thread asynchronously, so observers see it
                // after this callback returns.
                result.postValue(ApproveResult.Success(bean.bo))
            }
        })
        return result
    }

    fun loadTodoCount(): MutableLiveData<ApproveResult> {
        val result = MutableLiveData<ApproveResult>()
        // Same flow as loadDataPlatform, but the result holds the count as a String, for example
        // Success("3"), not as a number.
        remoteDataSource.getApproveTodoCount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<ApproveBaseResponse<String>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
                Log.e(tag, "request onSubscribe: ")
            }

            override fun onError(e: Throwable) {
                Log.e(tag, "getApproveTodoCount request exception: ${e.message}")
                result.postValue(ApproveResult.Error(e))
            }

            override fun onSuccess(bean: ApproveBaseResponse<String>) {
                Log.i(tag, "getApproveTodoCount request onSuccess:" + Gson().toJson(bean.bo))
                result.postValue(ApproveResult.Success(bean.bo))
            }
        })
        return result
    }

    fun loadApplyCount(): MutableLiveData<ApproveResult> {
        val result = MutableLiveData<ApproveResult>()
        // Runs independently of loadTodoCount. Both may be in flight at once and complete in any
        // order, each into its own holder.
        remoteDataSource.getApproveIApplyCount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<ApproveBaseResponse<String>> {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
                Log.e(tag, "request onSubscribe: ")
            }

            override fun onError(e: Throwable) {
                Log.e(tag, "getApproveIApplyCount request exception: ${e.message}")
                result.postValue(ApproveResult.Error(e))
            }

            override fun onSuccess(bean: ApproveBaseResponse<String>) {
                Log.i(tag, "getApproveIApplyCount request onSuccess:" + Gson().toJson(bean.bo))
                result.postValue(ApproveResult.Success(bean.bo))
            }
        })
        return result
    }

}
