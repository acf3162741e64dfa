/*
 * Turns a failed channel-list request into a LoadState and posts it to the optional LiveData. It
 * logs the throwable, fetches the search service through ARouter to build the message, then picks
 * the state by error kind. ChannelRepository passes it as the onError consumer of its
 * subscription.
 */
package com.talletia.ztetoutiao.source.respository

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParseException
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.utils.TopNewsLogger
import com.talletia.ztetoutiao.utils.isDataError
import io.reactivex.functions.Consumer

class ChannelListErrorHandler(private val liveData: MutableLiveData<LoadState>?) :
    Consumer<Throwable> {
    override fun accept(e: Throwable) {
        handleChannelListError(e)
    }

    private fun handleChannelListError(e: Throwable) {
        TopNewsLogger.logWithThrowable("GetChannelList",
            "请求频道数据出错了，${e.localizedMessage}", e)
        // The service is looked up on every error, before the branch, so all three states carry
        // its message, or an empty string when getErrorMsg returns null.
        val service = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        val errorMsg = (service as ZTESearchService).getErrorMsg(e) ?: ""
        when {
            // Data errors become NetworkErrorState, with dataError set only for a
            // JsonParseException, and any other throwable becomes ErrorState. When liveData is
            // null, nothing is posted.
            e.isDataError() -> {
                when (e) {
                    is JsonParseException -> liveData?.postValue(
                        LoadState.NetworkErrorState(errorMsg, "", false,
                            dataError = true))
                    else -> liveData?.postValue(
                        LoadState.NetworkErrorState(errorMsg, "", false))
                }
            }
            else -> {
                liveData?.postValue(LoadState.ErrorState(errorMsg, "", false))
            }
        }
    }
}
