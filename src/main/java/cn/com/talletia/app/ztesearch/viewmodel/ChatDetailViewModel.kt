/*
 * Runs a message search within one chat and publishes the outcome to resultLiveData. Setting
 * mChatUri to a new value starts a request. startRequest, on an io thread, registers a
 * SearchMessageObserver with the routed message service, tags the query with a fresh id and sends
 * it. The observer publishes only the callback that carries that id. Because the observer slot
 * belongs to the service, it is cleared after a matching reply, after a failed send and in
 * onCleared.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import android.text.TextUtils
import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.base.BaseCategorySearchViewModel
import cn.com.talletia.app.ztesearch.source.message.SearchMessageObserver
import cn.com.talletia.app.ztesearch.source.search.DefaultSearchSource
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.DetailMsg
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates

/**
 * <p>
 *     文件描述：单个聊天界面
 * </p>
*/
class ChatDetailViewModel(
    private val respository: DefaultSearchSource = DefaultSearchSource()
): BaseCategorySearchViewModel<DefaultSearchSource>(respository) {
    
    /**
     * 单个聊天详情监听，变了就查
     */
    var mChatUri: String by Delegates.observable("") { property, old, new ->
        if (old != new) {
            // Assigning the same value again is ignored, so repeating a chat URI does not start a
            // duplicate search.
            startRequest()
        }
    }
    
    /**
     * Looked up by ARouter path on first access, and the cast needs the route to yield an
     * IMessageInterface. Since it is lazy, the call in onCleared forces this lookup even when no
     * search ran.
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
        messageService.setMessageSearchObserver(null)
    }
    
    override fun startRequest() {
        super.startRequest()
        // Without a chat URI no query is sent, but Loading with false is still posted so observers
        // get a state.
        if (TextUtils.isEmpty(mChatUri)) {
            resultLiveData.postValue(SearchResult.Loading(keywordLiveData.value ?: "", false))
            return
        }
        // This block runs on Schedulers.io(), so results go out through postValue. The Single only
        // signals completion and its subscribe callbacks are empty.
        val disposable = Single.create<Boolean> {
            val hasMsgModule = AppRouter.isModuleEnabled("message")
            SearchLogger.log(TAG, "hasMessageModule=$hasMsgModule")
            if (hasMsgModule) {
                // The fresh id links this request to its reply, so callbacks carrying any other
                // id, such as one from an earlier search, are not published.
                val uniqueId = StringUtils2.generateId()
                messageService.setMessageSearchObserver(object: SearchMessageObserver() {
                    override fun onSearchDetailMsg(reqId: String, result: List<DetailMsg>) {
                        super.onSearchDetailMsg(reqId, result)
                        if (reqId == uniqueId) {
                            SearchLogger.log(TAG, "onSearchDetailMsg  success  result=$result")
                            // An empty hit list is reported as Loading with false rather than as
                            // an empty Success.
                            if (result.isEmpty()) {
                                resultLiveData.postValue(SearchResult.Loading(keywordLiveData.value ?: "", false))
                            } else {
                                resultLiveData.postValue(
                                    SearchResult.Success(
                                        result,
                                        keywordLiveData.value ?: "",
                                        false,
                                        true
                                    )
                                )
                            }
                            messageService.setMessageSearchObserver(null)
                        }
                        it.onSuccess(true)
                    }
                })

                // A false return means the query was not accepted and no reply will come, so the
                // observer is removed and Loading is posted. Its start > 10 flag is false for
                // start 0 and true for start 20.
                val isSuccess = messageService.searchDetailMsg(uniqueId, mChatUri, keyword)
                if (!isSuccess) {
                    messageService.setMessageSearchObserver(null)
                    resultLiveData.postValue(SearchResult.Loading(keywordLiveData.value ?: "", start > 10))
                    it.onSuccess(false)
                }
            } else {
                // With the message module disabled, no service call is made and only Loading is
                // posted.
                resultLiveData.postValue(SearchResult.Loading(keywordLiveData.value ?: "", start > 10))
                it.onSuccess(false)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            
            }, {
            
            })
        addDisposable(disposable)
    }
}
