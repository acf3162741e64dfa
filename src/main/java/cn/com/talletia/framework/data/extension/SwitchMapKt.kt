/*
 * Works like LiveData switchMap: each upstream value picks an inner LiveData, and the result
 * mirrors that LiveData's values. Each mirrored value is also passed to a cache callback on a
 * background pool.
 */
package cn.com.talletia.framework.data.extension

import androidx.annotation.MainThread
import androidx.annotation.NonNull
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import cn.com.talletia.framework.data.utils.ThreadPoolUtils

/**
 * 扩展SwitchMap,切换到的LiveData每次发出数据时，通过ThreadPoolUtils在后台执行cacheFunc，此时可以将数据库的数据写入到本地缓存。
 */
@MainThread
fun <X, Y> LiveData<X>.switchMapAndSyncCache(
        @NonNull switchMapFunction: Function<X, LiveData<Y>>,
        @NonNull cacheFunc: (Y) -> Unit
): LiveData<Y> {
    val data = MediatorLiveData<Y>()
    data.addSource(this@switchMapAndSyncCache, object : Observer<X> {
        private var currentSource: LiveData<Y>? = null
        override fun onChanged(x: X) {
            val newLiveData: LiveData<Y> = switchMapFunction.apply(x)
            // If the same LiveData comes back, the current subscription is kept, because
            // MediatorLiveData throws when a source is re-added with a new observer.
            if (currentSource == newLiveData) {
                return
            }
            if (currentSource != null) {
                data.removeSource(currentSource!!)
            }
            currentSource = newLiveData
            if (currentSource != null) {
                data.addSource(currentSource!!, object : Observer<Y> {
                    override fun onChanged(y: Y) {
                        // The value is set on the main thread first and caching runs afterwards,
                        // so caching can finish after observers have already seen y.
                        data.value = y
                        ThreadPoolUtils.execute {
                            cacheFunc(y)
                        }
                    }
                })
            }
        }
    })
    return data
}
