/*
 * Searches messages across all chats page by page and publishes them to resultLiveData as chat
 * info. On an io thread, startRequest registers a SearchMessageObserver with the routed message
 * service and sends a converged search that carries a fresh id and asks for start + 10 items. Only
 * the reply with that id is published. loadMore moves start and then runs the same path again. The
 * observer is cleared after a matching reply, after a failed send and, when the message module is
 * enabled, in onCleared.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import android.util.Log
import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.ztesearch.ChatUtils
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseCategorySearchViewModel
import cn.com.talletia.app.ztesearch.source.message.SearchMessageObserver
import cn.com.talletia.app.ztesearch.source.search.DefaultSearchSource
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.ConvergedMsg
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * <p>
 *     文件描述：搜聊天列表消息及聊天详情界面
 * </p>
*/
class ChatSearchViewModel(
    private val respository: DefaultSearchSource = DefaultSearchSource()
): BaseCategorySearchViewModel<DefaultSearchSource>(respository) {
    /**
     * Looked up by ARouter path on first use, and the cast needs the route to resolve to an
     * IMessageInterface.
     */
    private val messageService: IMessageInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_message/messageService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as IMessageInterface
    }

    public override fun onCleared() {
        super.onCleared()
        // Checking the module first keeps the lazy router lookup from running when messaging is
        // disabled.
        if (AppRouter.isModuleEnabled("message")) {
            messageService.setMessageSearchObserver(null)
        }
    }

    override fun startRequest() {
        super.startRequest()
        val disposable = Single.create<Boolean> { e ->
            val uniqueId = StringUtils2.generateId()
            val hasMsgModule = AppRouter.isModuleEnabled("message")
            SearchLogger.log(TAG, "hasMessageModule=$hasMsgModule")
            if (hasMsgModule) {
                messageService.setMessageSearchObserver(object : SearchMessageObserver() {
                    override fun onSearchConvergedMsg(
                        reqId: String,
                        result: List<ConvergedMsg>
                    ) {
                        super.onSearchConvergedMsg(reqId, result)
                        SearchLogger.log("ChatMsg", "resultSize=$result  uniqueId=$reqId")
                        // Replies tagged with another id are not published, so a late page from an
                        // earlier request is dropped.
                        if (reqId == uniqueId) {
                            if (result.isEmpty()) {
                                resultLiveData.postValue(
                                    SearchResult.Loading(keywordLiveData.value
                                        ?: "", start > 10)
                                )
                            } else {
                                // The last flag compares the hit count with the requested count.
                                // With start 10 the query asks for 20, so 15 hits give true and 20
                                // hits give false.
                                resultLiveData.postValue(
                                    SearchResult.Success(
                                        ChatUtils.toChatInfos(result),
                                        keywordLiveData.value ?: "",
                                        start > 10, result.size < start + 10
                                    )
                                )
                            }
                            messageService.setMessageSearchObserver(null)
                        }
                        e.onSuccess(true)
                    }
                })
                Log.d("ChatMsg", "uniqueId=$uniqueId  mStart=$start")
                // The requested count grows with start, so each call covers every item up to the
                // current page: start 0 asks for 10 and start 10 asks for 20.
                val isSuccess = messageService.searchConvergedMsg(
                    uniqueId,
                    keyword,
                    start + 10
                )
                // A false return means no reply will arrive, so the observer is removed and
                // Loading is posted right away.
                if (!isSuccess) {
                    messageService.setMessageSearchObserver(null)
                    resultLiveData.postValue(
                        SearchResult.Loading(
                            keywordLiveData.value ?: "",
                            start > 10
                        )
                    )
                    e.onSuccess(false)
                }
            } else {
                // Without the message module no query is sent, and only a Loading state is
                // published.
                resultLiveData.postValue(
                    SearchResult.Loading(keywordLiveData.value
                        ?: "", start > 10)
                )
                e.onSuccess(false)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {

            })
        addDisposable(disposable)
    }

    /**
     * Stores start before calling startRequest again, because that method reads start both for the
     * requested count and for the start > 10 flags.
     */
    override fun loadMore(start: Int) {
        this.start = start
        startRequest()
    }

    fun getCategory(): Int {
        return 0
    }
}
