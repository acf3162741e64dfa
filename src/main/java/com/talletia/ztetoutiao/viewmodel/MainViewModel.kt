/*
 * Loads the channel menu into menuLiveData. With no connected network it reads the cached menus
 * through LocalCacheSource on an IO thread and posts them on the main thread, and ErrorLogger
 * records any failure. With a network it passes menuLiveData to ChannelRepository, which fills it.
 * Earlier cache reads are cancelled before each new offline load.
 */
package com.talletia.ztetoutiao.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some
import cn.com.talletia.framework.data.extension.optionalIf
import com.talletia.ztetoutiao.db.getMenus
import com.talletia.ztetoutiao.model.MenuInfo
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.source.respository.ChannelRepository
import com.talletia.ztetoutiao.utils.TopNewsLogger
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MainViewModel(
        mRepository: ChannelRepository = ChannelRepository()
) : BaseViewModel<ChannelRepository>(mRepository) {

    private val channelRepository = mRepository

    val TAG = javaClass.simpleName

    var menuLiveData = MutableLiveData<LoadState>()
        private set
    private var localLiveData = MutableLiveData<LoadState>()

    // 获取菜单
    fun loadMenus() {
        val connect = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = connect?.activeNetworkInfo
        // A null ConnectivityManager or a null active network is treated as offline too.
        if (networkInfo?.isConnected != true) {
            // Drops any cache read still pending, so a stale result can't post after a newer
            // request.
            clearDisposables()
            TopNewsLogger.log(TAG, "当前无网络，加载本地数据")
            addDisposable(Single.create(LocalCacheSource)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<List<MenuInfo>> {
                        TopNewsLogger.log(TAG, "当前无网络，加载本地数据 ${it?.size}}")
                        // Both branches post the same LoadedData(list, "", false, 0L, 0, true), so
                        // a null or empty cached list is still posted as loaded data with a total
                        // of 0.
                        val result = optionalIf(it.isNullOrEmpty()) {
                            menuLiveData.postValue(LoadState.LoadedData(it, "", false, 0L, 0, true))
                        }
                        when (result) {
                            is Some -> result.value
                            None -> menuLiveData.postValue(LoadState.LoadedData(it, "", false, 0L, 0, true))
                        }
                    }, ErrorLogger)
            )
        } else {
            // The online result reaches observers only through the repository writing to
            // menuLiveData.
            channelRepository.loadChannelList(menuLiveData)
        }
    }

    private object LocalCacheSource : SingleOnSubscribe<List<MenuInfo>> {
        override fun subscribe(it: SingleEmitter<List<MenuInfo>>) {
            // Runs on the IO scheduler set by subscribeOn, so the cache read stays off the main
            // thread.
            it.onSuccess(getMenus())
        }
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // Failures are only logged. menuLiveData gets no value, so observers see no change
            // when the cache read fails.
            Log.d("CacheTest", "出错了", e )
        }
    }
}
