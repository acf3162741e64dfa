/*
 * Fetches the channel menu list from the network on the io scheduler and handles the result on the
 * main thread. Successful menus are cached locally, and the outcome is reported as a LoadState
 * through an optional LiveData. Unsuccessful responses are handled inline, while thrown errors go
 * to ChannelListErrorHandler.
 */
package com.talletia.ztetoutiao.source.respository

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.talletia.ztetoutiao.db.saveMenus
import com.talletia.ztetoutiao.model.MenuInfo
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.source.http.AppResultData
import com.talletia.ztetoutiao.utils.TopNewsLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChannelRepository : BaseRepository() {

    val TAG = javaClass.simpleName

    /**
     * 从网络加载频道列表，加载成功后写入本地缓存。
     * 加载失败时通过 [liveData] 回调错误状态。
     */
    @SuppressLint("CheckResult")
    fun loadChannelList(liveData: MutableLiveData<LoadState>?=null) {
        fun handleChannelListResponse(data: AppResultData<List<MenuInfo>>) {
            TopNewsLogger.log(TAG, "请求网络数据  ${data.isSuccess()}")
            if (data.isSuccess()) {
                saveMenus(data.bo)
                // Each menu gets its list position as its order, so the third entry gets 2.
                data.bo?.forEachIndexed { index, menuInfo -> menuInfo.order = index }
                TopNewsLogger.log(TAG, "请求网络数据  ${data.bo}")
                // total is the menu count as a Long, or 0 when bo is null. A response that is not
                // a success posts NetworkErrorState flagged responseError instead.
                liveData?.postValue(
                    LoadState.LoadedData(
                    data.bo, "", isLoadMore = false, total =
                        (data.bo?.size ?: 0).toLong(), 0,fromCache = false))
            } else {
                liveData?.postValue(
                    LoadState.NetworkErrorState(
                        data.errorMsg(), "", isLoadMore =
                            false, responseError = true))
            }
        }

        val disposable = mApiService.getChannelList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ handleChannelListResponse(it) },
                ChannelListErrorHandler(liveData))
        // Registered so that onCleared or clearDisposables can cancel the request.
        addDisposable(disposable)
    }
}
