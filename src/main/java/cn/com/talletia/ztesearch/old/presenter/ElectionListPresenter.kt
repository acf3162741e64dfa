/*
 * Builds the candidate lists for a selection screen from three sources: groups from a search
 * service, all group chats, and recent chat sessions. loadData picks the source from a type code,
 * wraps it as an RxJava Single and subscribes it through the base presenter with a matching
 * observer. Each observer maps the items with ElectionItemMapper and passes them to the view's
 * fillListData, but only while a view is attached. The search API and message service are created
 * lazily on first use and then reused by this presenter instance.
 */
package cn.com.talletia.ztesearch.old.presenter

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.data.api.model.GroupInfo
import cn.com.talletia.framework.base.mvp.BasePresenter
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.ztesearch.old.api.SearchService
import cn.com.talletia.ztesearch.old.entity.ElectionLatestChattingInfo
import cn.com.talletia.ztesearch.old.entity.GroupChatInfo
import cn.com.talletia.ztesearch.old.ifs.IElectionListView
import cn.com.talletia.ztesearch.old.utils.ElectionItemMapper
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.observers.DisposableSingleObserver
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ElectionListPresenter(view: IElectionListView?) : BasePresenter<IElectionListView>(view) {

    /**
     * type is one of the codes 2, 8 or 16; any other value subscribes to nothing and the view is
     * never filled. The employee number is read on every call but only the search branch uses it.
     */
    fun loadData(type: Int, isFuzzy: Boolean, isExact: Boolean) {
        val employeeNumber = AccountApiUtils.getCurrUserNo()
        when (type) {
            // groups from the search service
            2 -> {
                val observable = getSearchApi().searchGroups(employeeNumber, isFuzzy, isExact)
                subscribe(observable, groupsObserver())
            }
            // all group chats
            8 -> {
                // The identity map only sets the Single's element type to List<GroupChatInfo> so
                // it matches moaGroupsObserver.
                val observable = ElectionItemMapper.loadAllGroupChats().map<List<GroupChatInfo>> { it }
                subscribe(observable,moaGroupsObserver())
            }
            // recent chat sessions
            16 -> {
                val observable = queryRecentChats()
                subscribe(observable, latestChatsObserver())
            }
        }
    }

    /**
     * The message service is queried inside Single.create, so the work runs at subscription, not
     * when this method is called. An exception thrown there, including one from resolving the
     * service, reaches the observer's onError.
     */
    private fun queryRecentChats(): Single<List<ElectionLatestChattingInfo>> {
        return Single.create(SingleOnSubscribe<List<ElectionLatestChattingInfo>> {
            val recentChatInfoList = getMessageService().getRecentChatSession()
            val list = ArrayList<ElectionLatestChattingInfo>()
            for (chatInfo in recentChatInfoList) {
                val targetIdentifier = chatInfo.employeeId
                val name = chatInfo.name
                val chatType = chatInfo.chatType
                val companyNo = ""
                val extraInfo = JSONObject()
                // Session chatType 0 becomes {"chatType":1} in the extra JSON, and every other
                // value becomes {"chatType":2}. For example, a session with chatType 3 is stored
                // as {"chatType":2}.
                if (chatType == 0) {
                    extraInfo.putOpt("chatType", 1)
                } else {
                    extraInfo.putOpt("chatType", 2)
                }
                // The third argument is always null and companyNo is always an empty string for
                // recent sessions.
                val info = ElectionLatestChattingInfo(targetIdentifier, name, null, companyNo, extraInfo.toString())
                list.add(info)
            }
            // An empty session list still succeeds, with an empty list.
            it.onSuccess(list)
        })
    }

    /**
     * Reads the response's bo list and maps each GroupInfo with groupInfoMapper. If the view has
     * been detached, getView() returns null and the result is dropped.
     */
    private fun groupsObserver(): DisposableSingleObserver<BaseListResponse<GroupInfo>> {
        return object : DisposableSingleObserver<BaseListResponse<GroupInfo>>() {
            override fun onSuccess(t: BaseListResponse<GroupInfo>) {
                getView()?.apply {
                    val sourceList = t.bo as ArrayList<GroupInfo>
                    fillListData(ElectionItemMapper.convertAll(sourceList, ElectionItemMapper.groupInfoMapper))
                }
            }

            /**
             * A failed request is ignored, so the view keeps whatever it showed before.
             */
            override fun onError(e: Throwable) {
            }

        }
    }

    private fun moaGroupsObserver(): DisposableSingleObserver<List<GroupChatInfo>> {
        return object : DisposableSingleObserver<List<GroupChatInfo>>() {
            override fun onSuccess(t: List<GroupChatInfo>) {
                getView()?.apply {
                    fillListData(ElectionItemMapper.convertAll(t as ArrayList<GroupChatInfo>, ElectionItemMapper.groupChatMapper))
                }
            }
            override fun onError(e: Throwable) {
            }
        }
    }

    private fun latestChatsObserver(): DisposableSingleObserver<List<ElectionLatestChattingInfo>> {
        return object : DisposableSingleObserver<List<ElectionLatestChattingInfo>>() {
            override fun onSuccess(t: List<ElectionLatestChattingInfo>) {
                getView()?.apply {
                    fillListData(ElectionItemMapper.convertAll(t as ArrayList<ElectionLatestChattingInfo>, ElectionItemMapper.latestChattingMapper))
                }
            }

            override fun onError(e: Throwable) {
            }
        }
    }

    /**
     * Kotlin's default lazy is synchronized, so this block runs at most once per presenter. It
     * gives RetrofitCache the base URL and a builder that uses Gson conversion, RxJava2 call
     * adapters and the shared OkHttp client.
     */
    private val searchApiLazy = lazy {
        val converterFactory = GsonConverterFactory.create()
        val callAdapterFactory = RxJava2CallAdapterFactory.create()
        val client = OkHttpConfig.clientLazy.value
        val baseUrl = "https://search-gateway.example:443/directory-search/"
        val retrofit = RetrofitCache.getOrCreate(baseUrl) {
            Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .client(client)
                    .build()
        }
        retrofit.create(SearchService::class.java)
    }

    /**
     * Looks up the message service by router path, then logs the class found, or "null", with a
     * formatted stack trace. The cast to the non-null interface throws when no service is found.
     */
    private val messageServiceLazy = lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3))
        service as IMessageInterface
    }

    private fun getSearchApi() = this@ElectionListPresenter.searchApiLazy.value

    private fun getMessageService() = this@ElectionListPresenter.messageServiceLazy.value
}
