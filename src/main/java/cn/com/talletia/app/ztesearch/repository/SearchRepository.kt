/*
 * Answers the sections of a global search through a LiveData of SearchResult, giving each section
 * its own track id. The entity, news and support sections are posted at once with searchAll
 * unchanged. checkMessageModule posts the public-account section first, then subscribes to a
 * MessageSearchSubscriber on an io thread. That subscriber registers an observer on messageService
 * before it starts the chat and group searches. It writes each matching result into searchAll,
 * posts it, and completes the Single once enough callbacks have arrived, clearing the observer at
 * that point.
 */
package cn.com.talletia.app.ztesearch.repository

import androidx.lifecycle.MutableLiveData

import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.ztesearch.ChatUtils
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.bean.GlobalSearchAll
import cn.com.talletia.app.ztesearch.source.message.SearchMessageObserver
import cn.com.talletia.app.ztesearch.utils.GroupInfoUtils
import cn.com.talletia.app.ztesearch.utils.LiveDataUtil
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.router.message.bean.ConvergedMsg
import cn.com.talletia.router.message.bean.DetailGroup

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchRepository : MultiSearchRepository() {

    /**
     * Holds everything one message search needs, so the Single runs the search lazily, only when
     * it is subscribed to.
     */
    private class MessageSearchSubscriber(private val repository: SearchRepository,
                                          private val liveData: MutableLiveData<SearchResult>,
                                          private val searchAll: GlobalSearchAll?,
                                          private val chatTrackId: String,
                                          private val transId: String,
                                          private val keyword: String,
                                          private val groupTrackId: String) : SingleOnSubscribe<Boolean> {

        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            // count tallies callbacks for transId, and match records whether the chat search was
            // started. With match true the Single finishes on the second callback, for example
            // chats then groups gives count 1, then 2. With match false it finishes on the first
            // callback and also posts under chatTrackId, so the chat section is reported even when
            // only the group callback came.
            var count: Int = 0
            var match = false
            val putResult = {
                count++
                if (count == 2) {
                    repository.messageService.setMessageSearchObserver(null)
                    emitter.onSuccess(true)
                }
                if (!match && count == 1) {
                    //消息搜索未发起时，首个回调后即结束
                    LiveDataUtil.postValue(liveData, SearchResult.Success(searchAll, chatTrackId, false, false))
                    repository.messageService.setMessageSearchObserver(null)
                    emitter.onSuccess(true)
                }
            }
            //先添加回调，然后异步调用搜索
            repository.messageService.setMessageSearchObserver(object : SearchMessageObserver() {
                override fun onSearchConvergedMsg(reqId: String, result: List<ConvergedMsg>) {
                    super.onSearchConvergedMsg(reqId, result)
                    // Callbacks for any other request id are ignored, so results from a different
                    // search never reach this searchAll or raise count.
                    if (reqId == transId) {
                        SearchLogger.log("Empty", " 搜索" + keyword + "  reqId=" + reqId + " onSearchConvergedMsg   " + result.toString() + "    thread---" + Thread.currentThread().name)
                        // When searchAll is null the chats are dropped, but Success is still
                        // posted so the chat section is still marked finished.
                        searchAll?.chats = ChatUtils.toChatInfos(result)
                        LiveDataUtil.postValue(liveData, SearchResult.Success(searchAll, chatTrackId, false, false))
                        putResult.invoke()
                    }
                }

                override fun onSearchGroupChat(reqId: String, result: List<DetailGroup>) {
                    super.onSearchGroupChat(reqId, result)
                    if (reqId == transId) {
                        SearchLogger.log("Empty", " 搜索" + keyword + "    reqId=" + reqId + "  onSearchGroupChat  " + result.toString() + "    thread---" + Thread.currentThread().name)
                        searchAll?.groups = GroupInfoUtils.toGroupInfoList(result)
                        // Groups are reported under groupTrackId, while chats use chatTrackId.
                        LiveDataUtil.postValue(liveData, SearchResult.Success(searchAll, groupTrackId, false, false))
                        putResult.invoke()
                    }
                }
            })
            if (AppRouter.isModuleEnabled("message")) {//如果有消息模块
                match = repository.messageService.searchConvergedMsg(transId, keyword, 4)
                SearchLogger.log("convertContact", "searchConvergedMsg=$match")
                repository.messageService.searchGroup(transId, keyword, 4)
            } else {//如果没有消息模块，直接返回空
                LiveDataUtil.postValue(liveData, SearchResult.Success(searchAll, chatTrackId, false, false))
                LiveDataUtil.postValue(liveData, SearchResult.Success(searchAll, groupTrackId, false, false))
                repository.messageService.setMessageSearchObserver(null)
                // Emits false instead of true when the message module is absent; both sections
                // were already posted just above.
                emitter.onSuccess(false)
            }
        }
    }

    /**
     * Each of these three sections is answered at once with searchAll unchanged. This repository
     * fetches nothing for them and only signals that their track id is finished.
     */
    override fun searchEntities(keyword: String, entityTrackId: String, transId: String, searchAll: GlobalSearchAll?, liveData: MutableLiveData<SearchResult>) {
        LiveDataUtil.postValue(liveData, SearchResult.Success(searchAll, entityTrackId, false, false))
    }

    override fun searchNews(keyword: String, newsTrackId: String, transId: String, searchAll: GlobalSearchAll?, liveData: MutableLiveData<SearchResult>) {
        LiveDataUtil.postValue(liveData, SearchResult.Success(searchAll, newsTrackId, false, false))
    }

    override fun searchSupport(keyword: String, supportTrackId: String, transId: String, searchAll: GlobalSearchAll?, liveData: MutableLiveData<SearchResult>) {
        LiveDataUtil.postValue(liveData, SearchResult.Success(searchAll, supportTrackId, false, false))
    }

    override fun checkMessageModule(keyword: String, transId: String, groupTrackId: String, chatTrackId: String, pubaccTrackId: String, searchAll: GlobalSearchAll?, liveData: MutableLiveData<SearchResult>) {
        // Clearing chats first keeps a chat list from an earlier search out of the public-account
        // post, which is sent before the new chats arrive.
        searchAll?.chats = null
        //公众号结果先返回
        LiveDataUtil.postValue(liveData, SearchResult.Success(searchAll, pubaccTrackId, false, false))

        // subscribeOn runs subscribe() and the message searches on an io thread. The success and
        // error handlers only log, and they run on the main thread.
        val messageSubscribe = Single.create(MessageSearchSubscriber(this, liveData, searchAll, chatTrackId, transId, keyword, groupTrackId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ SearchLogger.log("Empty", " 搜索本地消息返回成功   thread---" + Thread.currentThread().name) }, { SearchLogger.log("Empty", " 搜索本地消息返回失败  msg=" + it.localizedMessage + "   thread---" + Thread.currentThread().name) })
        // The subscription is passed to the base class's addDisposable instead of being kept in
        // this class.
        addDisposable(messageSubscribe)

    }
}
