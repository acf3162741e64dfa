/*
 * Success consumer for the read-record call: it casts the untyped result to AppResultData and,
 * only when that reports success, posts LoadedData carrying the read NewsItemInfo with total and
 * start of 0.
 */
package com.talletia.ztetoutiao.source.respository

import androidx.lifecycle.MutableLiveData
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.source.http.AppResultData
import io.reactivex.functions.Consumer

internal class ReadRecordObserver(
    private val liveData: MutableLiveData<LoadState>,
    private val info: NewsItemInfo
) :
    Consumer<Any> {
    override fun accept(r: Any) {
        val data = r as AppResultData<Any>
        handleReadRecordResult(data)
    }

    private fun handleReadRecordResult(data: AppResultData<Any>) {
        if (data.isSuccess()) {
            liveData.postValue(LoadState.LoadedData(info, "", false, 0, 0, fromCache = false))
        }
    }
}
