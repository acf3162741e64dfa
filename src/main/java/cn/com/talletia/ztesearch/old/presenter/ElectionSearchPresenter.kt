/*
 * Runs one keyword search across contacts, groups and chat groups, and updates the view only after
 * every request it started has answered. searchAll reads bits of filterType, starts one request
 * per selected kind and counts the requests in pendingRequests. Contacts and groups come from a
 * Retrofit SearchService. Chat groups come from the message module, through a
 * MessageSearchObserver wrapped in a Single. Each observer, on success or error, ends in
 * handleResults, which decrements the counter, stores a non-empty list in the matching field and,
 * at zero, fills the view.
 */
package cn.com.talletia.ztesearch.old.presenter

import android.os.SystemClock
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.app.base.data.api.model.GroupInfo
import cn.com.talletia.app.base.data.api.model.ItemModel
import cn.com.talletia.framework.base.mvp.BasePresenter
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.data.exception.ServerInternalError
import cn.com.talletia.framework.data.exception.ServerRejectError
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.MessageSearchObserver
import cn.com.talletia.router.message.bean.ConvergedMsg
import cn.com.talletia.router.message.bean.DetailGroup
import cn.com.talletia.router.message.bean.DetailMsg
import cn.com.talletia.router.message.bean.DetailPubAccount
import cn.com.talletia.ztesearch.old.api.SearchService
import cn.com.talletia.ztesearch.old.entity.GroupChatInfo
import cn.com.talletia.ztesearch.old.ifs.IElectionSearchView
import cn.com.talletia.ztesearch.old.utils.CtyunEditionChecker
import cn.com.talletia.ztesearch.old.utils.ElectionItemMapper
import cn.com.talletia.ztesearch.old.utils.ElectionLog
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.TimeoutException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every UI call goes through getView()?., so it does nothing when getView() returns null.
 */
class ElectionSearchPresenter(view: IElectionSearchView?) : BasePresenter<IElectionSearchView>(view){

    private val tag="ElectionSearchPresenter"
    /**
     * 搜索接口请求
     */
    private val searchApiLazy = lazy{
        val converterFactory = GsonConverterFactory.create()
        val callAdapterFactory = RxJava2CallAdapterFactory.create()
        val httpClient = OkHttpConfig.clientLazy.value
        RetrofitCache.getOrCreate("https://search.example:443/address-search/"){ Retrofit.Builder()
                                                                    .baseUrl("https://search.example:443/address-search/")
                                                                    .addConverterFactory(converterFactory)
                                                                    .addCallAdapterFactory(callAdapterFactory)
                                                                    .client(httpClient)
                                                                    .build()}
                .create(SearchService::class.java)
    }
    /**
     * 消息模块
     */
    private val messageServiceLazy=  lazy {
        // Resolved through ARouter on first access; the cast below throws if navigation returns
        // null or a non-IMessageInterface object.
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3))
        service as IMessageInterface
    }

    /**
     * The three result lists are cleared by searchAll, filled by handleResults and handed to the
     * view once all requests finish.
     */
    private var contacts = arrayListOf<ContactInfo>()
    private var groups = arrayListOf<GroupInfo>()
    private var chatGroups=arrayListOf<GroupChatInfo>()

    /**
     * Requests started but not yet answered; handleResults refreshes the view only when this
     * reaches 0.
     */
    private val pendingRequests = java.util.concurrent.atomic.AtomicInteger()

    /**
     * 搜索所有接口
     * @param filterType 搜索内容类型
     * @param keyword 搜索关键字
     */
    fun searchAll(filterType: Int, keyword: String) {
        // Resetting the counter and lists keeps the previous keyword's results out of this search.
        pendingRequests.set(0)
        contacts.clear()
        groups.clear()
        chatGroups.clear()
        getView()?.showLoading()
        // Read once per call. When it is false, group and chat-group searches are skipped.
        // Example: filterType 0x23 with the module not ready starts only the contact search, so
        // the counter is 1.
        var isMessageReady = messageInterface.getMessageIsReady()
        // 搜索联系人
        if ((filterType and 1) == 1) {
            searchContacts(keyword)
            pendingRequests.addAndGet(1)
        }
        // 搜索群组
        if (((filterType and 2) == 2)||
                ((filterType and 4) == 4)) {
            if(isMessageReady) {
                searchGroups(keyword, filterType)
                pendingRequests.addAndGet(1)
            }
        }

       //搜索群聊
        if(((filterType and 0x20) == 0x20)){
           if(isMessageReady){
               searchChatGroups(keyword)
               pendingRequests.addAndGet(1)
           }
        }

        // Nothing was started, for example filterType 0 or only group bits while the message
        // module is not ready. handleResults will never run, so the empty state is shown here.
        if (pendingRequests.get() == 0) {
            getView()?.hideLoading()
            getView()?.showNoDataView(true)
        }

    }

    /**
     * 搜索联系人
     * @param keyword 搜索内容
     */
    private fun searchContacts(keyword: CharSequence) {
        val accountNo = AccountApiUtils.getCurrUserNo()
        // Wall-clock start, used for the duration sent to TrackAgentManager on both success and
        // error.
        val searchStartTime = System.currentTimeMillis()
        val searchObservable=searchApi.searchContactsByKeyword(accountNo,keyword.toString())
        subscribe(searchObservable,object : DisposableSingleObserver<BaseListResponse<ContactInfo>>() {
            override fun onSuccess(response: BaseListResponse<ContactInfo>) {
                val endTime = System.currentTimeMillis()
                val searchDuration = endTime - searchStartTime

                val bo=response.bo

                // Called before the isCtyun check so the pending count and view update happen in
                // every edition.
                handleResults(bo)
                //云通信版不需要增加以下操作
                if(CtyunEditionChecker.isCtyun()){
                    return
                }
                // Only null or empty results are reported on success, as "backnull"; non-empty
                // results send nothing.
                if (bo == null ||bo.isEmpty()) {
                    //没有数据，也要记录耗时
                    synchronized(lock){
                        TrackAgentManager.getInstance()?.trackSearchPerformance(searchStartTime,searchDuration, UUID.randomUUID().toString(),keyword.toString(),"backnull",
                                "MemberBridge_AddressBook_Search","https://search.example:443")
                    }

                }
            }

            override fun onError(e: Throwable) {
                if(!CtyunEditionChecker.isCtyun()) {
                    val endTime = System.currentTimeMillis()
                    val searchDuration = endTime - searchStartTime
                    //超时/服务器500、返回错误(正常的业务错误)/未联网， 按不同种类进行区分记录上报
                    val resultNumValue =if (e is SocketTimeoutException || e is TimeoutException) {
                        "timeout"
                    } else if (e is ServerRejectError) {
                        "backerror"
                    } else if (e is ServerInternalError) {
                        "serverdown"
                    } else {
                        "networkerror"
                    }
                    synchronized(lock) {
                        TrackAgentManager.getInstance()?.trackSearchPerformance(searchStartTime,searchDuration, UUID.randomUUID().toString(),keyword.toString(),resultNumValue,
                                "MemberBridge_AddressBook_Search","https://search.example:443")
                    }
                }
                // A failure counts as an empty result, so the counter still drops and loading can
                // end.
                handleResults(null)
            }

        })
    }

    /**
     * 搜索群聊
     */
    private fun searchChatGroups(keyword: String){
        val observable=createChatGroupSearch(keyword)
        val observer=createChatGroupObserver()

        subscribe(observable,observer)
    }

    private fun createChatGroupObserver(): DisposableSingleObserver<List<GroupChatInfo>> {
        return object : DisposableSingleObserver<List<GroupChatInfo>>() {
            override fun onSuccess(searchResponse: List<GroupChatInfo>) {
                ElectionLog.info(tag,"searchChatGroup return....")
                handleResults(searchResponse)
            }

            override fun onError(e: Throwable) {
                ElectionLog.error(tag,"searchGroup onError....",e)
                // A chat-group error is treated as no chat groups found.
                handleResults(null)
            }

        }
    }

    /**
     * 搜索群组
     * @param keyword 搜索关键字
     * @param filterType 搜索内容类型
     */
    fun searchGroups(keyword: CharSequence, filterType: Int) {
        // Both flags can be true at once when filterType has bits 2 and 4 set.
        val is0xGroup=(filterType and 2)== 2//是否为0x群 0x群
        val isTelGroup=(filterType and 4)== 4//电信群
        val accountNo=AccountApiUtils.getCurrUserNo()

        val searchObservable=searchApi.searchGroupsByKeyword(accountNo,is0xGroup,isTelGroup,keyword.toString())
        val observer=createGroupObserver()

        subscribe(searchObservable,observer)

    }

    private fun createGroupObserver(): DisposableSingleObserver<BaseListResponse<GroupInfo>> {
        return object : DisposableSingleObserver<BaseListResponse<GroupInfo>>() {
            override fun onSuccess(searchResponse: BaseListResponse<GroupInfo>) {
                ElectionLog.info(tag,"searchGroup return....")
                // bo may be null; handleResults treats that like an empty list.
                var groups=searchResponse.bo
                handleResults(groups)
            }

            override fun onError(e: Throwable) {
                ElectionLog.error(tag,"searchGroup onError....",e)
                handleResults(null)
            }

        }
    }

    /**
     * 统一处理返回结果并刷新View
     */
    private fun handleResults(results: List<ItemModel>?) {
        // Decremented before the check below so that this response counts as finished. Example:
        // with 3 pending, the third response brings it to 0 and triggers the view update.
        pendingRequests.decrementAndGet()
        if (results != null&&!results.isEmpty()) {
            // The first element's eType picks the list: 1 contacts, 2 or 4 groups, 8 chat groups.
            // Null or empty results leave the list empty (searchAll cleared it).
            when(results[0].eType){
                1->{//联系人
                    contacts.clear()
                    contacts.addAll(results as ArrayList<ContactInfo>)
                }
                2,
                4->{//0x群、电信群
                    groups.clear()
                    groups.addAll(results as ArrayList<GroupInfo>)
                }

                8->{//群聊
                    chatGroups.clear()
                    chatGroups.addAll(results as ArrayList<GroupChatInfo>)
                }
            }

        }

        // 所有搜索请求结束后，一次性更新UI
        if (pendingRequests.get() == 0) {
            getView()?.hideLoading()

            //判断是否全为空
            var nonNullCount=0

            // Elvis binds tighter than >, so this reads (size ?: 0) > 0; nonNullCount counts the
            // non-empty lists, 0 to 3.
            if(contacts?.size?:0>0){
                nonNullCount+=1
            }
            if(groups?.size?:0>0){
                nonNullCount+=1
            }
            if(chatGroups?.size?:0>0){
                nonNullCount+=1
            }

            // The no-data view is shown only when all three lists are empty.
            getView()?.showNoDataView(nonNullCount==0)

            // True only when exactly one kind has results. Example: 3 contacts, no groups and no
            // chat groups give nonNullCount 1.
            var showGroupTip=(nonNullCount==1)


            // All three fills run even for empty lists, each with the same showGroupTip value.
            getView()?.fillAddressBookData(contacts,showGroupTip)
            getView()?.fillGroupData(groups,showGroupTip)
            getView()?.fillChatGroupData(chatGroups,showGroupTip)
        }
    }

    /**
     * 通过消息模块搜索群聊
     * @param keyword 搜索关键字
     */
    private fun createChatGroupSearch(keyword: String): Single<List<GroupChatInfo>> {
        // The callback is registered before searchValidGroup is called, so a reply arriving during
        // that call is still caught.
        return Single.create<List<GroupChatInfo>>{emitter ->
            val requestId=SystemClock.elapsedRealtimeNanos().toString()
            messageInterface.setMessageSearchObserver(object:MessageSearchObserver{
                override fun onSearchGroupChat(reqId: String, result: List<DetailGroup>) {
                    // The elapsedRealtimeNanos string ties the reply to this request; replies
                    // carrying any other reqId are ignored.
                    if(requestId==reqId){
                        ElectionLog.info(tag,"onSearchGroupChat: $result")
                        // Cleared before emitting so that later group-chat callbacks no longer
                        // reach this emitter.
                        messageInterface.setMessageSearchObserver(null)
                        emitter.onSuccess(ElectionItemMapper.fromDetailGroups(result))
                    }
                }

                // Only group-chat results matter here; the other search callbacks do nothing.
                override fun onSearchConvergedMsg(reqId: String, result: List<ConvergedMsg>) {
                }

                override fun onSearchDetailMsg(reqId: String, result: List<DetailMsg>) {
                }

                override fun onSearchPubAccount(reqId: String, result: List<DetailPubAccount>) {
                }

            })

            // Disposing the subscription clears the observer as well, so an abandoned search stops
            // listening.
            emitter.setCancellable { messageInterface.setMessageSearchObserver(null) }

            messageInterface.searchValidGroup(requestId,
                    keyword,
                    30)

        }

    }

    /**
     * The getters defer both lazy initializations until the first search actually needs them.
     */
    private val searchApi:SearchService
    get() = searchApiLazy.value

    private val messageInterface:IMessageInterface
    get() = messageServiceLazy.value
}
