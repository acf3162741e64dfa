/*
 * Fetches and saves discover-menu configuration through mApiService and reports each outcome into
 * a MutableLiveData<LoadResult> passed in by the caller. Every request runs on the io scheduler,
 * is observed on the main thread, and its Disposable is handed to addDisposable. Both load methods
 * share handleResponse, while the save method uses LoadResultListener. In all three, a network
 * error is turned into text by the search service, logged, and posted as a Failure.
 */
package com.talletia.ztebigzee.source.respository

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.framework.base.response.AppReturnData
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztebigzee.base.BaseRepository
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.bean.LoadResult
import com.talletia.ztebigzee.source.http.response.DiscoverMenuResponse
import com.talletia.ztebigzee.utils.LogUtils2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DiscoverMenuRepository2 : BaseRepository(){
    val tag = javaClass.simpleName

    /**
     * Resolved through ARouter on first access; only the error handlers read it, so routing
     * happens on the first failure. It logs the resolved class name, or "null", with a formatted
     * stack trace before the cast.
     */
    val searchService: ZTESearchService by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
        val name = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = $name, ${StackTraceUtils.formatStackTrace(3)}")
        service as ZTESearchService
    }

    /**
     * Requests the favourite-menu list, passing the fixed "2.0" argument to getFavorMenus, and
     * routes any emitted response to handleResponse.
     */
    fun loadDiscoverMenuConfig(liveData:MutableLiveData<LoadResult>) {
        val disposable = mApiService.getFavorMenus("2.0")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            response : DiscoverMenuResponse? -> handleResponse(response, liveData) },
                { throwable: Throwable? ->
                    val msg = searchService.getErrorMsg(throwable!!)
                    LogUtils2.log(tag, "loadDiscoverMenuConfig msg=$msg")
                    // getErrorMsg may return null, so the message falls back to an empty string;
                    // the other two Failure arguments are always "" and false.
                    liveData.postValue(LoadResult.Failure(msg?:"","",false))
                })
        addDisposable(disposable)
    }

    /**
     * Same flow as loadDiscoverMenuConfig but for the full menu list from getMenus, with its own
     * log prefix.
     */
    fun loadDiscoverMenuAll(liveData:MutableLiveData<LoadResult>) {
        val disposable = mApiService.getMenus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                response : DiscoverMenuResponse? -> handleResponse(response, liveData) }
            ) { throwable: Throwable? ->
                val msg = searchService.getErrorMsg(throwable!!)
                LogUtils2.log(tag, "loadDiscoverMenuAll msg=$msg")
                liveData.postValue(LoadResult.Failure(msg?:"","",false))
            }
        addDisposable(disposable)
    }

    /**
     * Sends the given list, which may be null, to saveFavorMenus; success is posted by
     * LoadResultListener, errors by the lambda below.
     */
    fun updateDiscoverMenuConfig(list: List<DiscoverMenu>?, liveData:MutableLiveData<LoadResult>) {
        val disposable = mApiService.saveFavorMenus(list)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LoadResultListener(liveData)
            ) { throwable: Throwable? ->
                val msg = searchService.getErrorMsg(throwable!!)
                LogUtils2.log(tag, "updateDiscoverMenuConfig msg=$msg")
                liveData.postValue(LoadResult.Failure(msg?:"","",false))
            }
        addDisposable(disposable)
    }

    private  fun handleResponse(response: DiscoverMenuResponse?, data: MutableLiveData<LoadResult>) {
        LogUtils2.log(tag,"handleResponse success=${response?.isSuccess}   data=${response?.bo}")
        // A null response posts nothing, so observers get no new value for that call.
        if (response != null) {
            // On success the payload is response.bo; otherwise the server message, or "" if
            // absent, becomes the Failure text.
            if (response.isSuccess) data.postValue(LoadResult.Success(response.bo,"",false,false))
            else data.postValue(LoadResult.Failure(response.message?:"", "",false))
        }
    }

    // Posts a success result when the update call reports success; failures are left unposted here.
    private class LoadResultListener(private val liveData: MutableLiveData<LoadResult>) : Consumer<Any> {

        override fun accept(t: Any) {
            // The cast requires saveFavorMenus to emit an AppReturnData.
            handleResult((t as AppReturnData))
        }

        private fun handleResult(data: AppReturnData) {
            if (data.isSuccess){
                // The payload is the constant true, since the save call returns no menu data.
                liveData.postValue(LoadResult.Success(true, "", false, false))
            }
        }
    }
}
