/*
 * Runs one keyword through several search categories at once and posts every per-category success
 * or failure into one shared LiveData of SearchResult. search() resets the per-search state, picks
 * a call order from searchType and then records the request with SearchTrackManager. Each network
 * request runs on the io scheduler and delivers on the main thread to a handler inner class, which
 * writes its list into the shared GlobalSearchAll bean and posts Success with that bean. Contact
 * search also arms a 5-second main-thread timer that runs this object's run(), a local contact
 * lookup; a network contact response cancels that timer. Every subscription goes to addDisposable,
 * and onDestroy clears pending timers.
 */
package cn.com.talletia.app.ztesearch.repository

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.bean.GlobalSearchAll
import cn.com.talletia.app.ztesearch.db.ContactDbUtils
import cn.com.talletia.app.ztesearch.source.http.response.ContactResponse
import cn.com.talletia.app.ztesearch.source.http.response.ContentResponse
import cn.com.talletia.app.ztesearch.source.http.response.DocumentResponse
import cn.com.talletia.app.ztesearch.source.http.response.ServiceResponse
import cn.com.talletia.app.ztesearch.source.http.response.SpaceResponse
import cn.com.talletia.app.ztesearch.source.search.BaseSearchSource
import cn.com.talletia.app.ztesearch.source.search.ContactSearchSource
import cn.com.talletia.app.ztesearch.source.search.ContentSearchSource
import cn.com.talletia.app.ztesearch.source.search.DocumentSearchSource
import cn.com.talletia.app.ztesearch.source.search.ServiceSearchSource
import cn.com.talletia.app.ztesearch.source.search.SpaceSearchSource
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.utils.LiveDataUtil
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.exception.ErrorMessageMapper
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * MultiSearchRepository
 *
 *  多类别搜索抽象类
 */
abstract class MultiSearchRepository : BaseSearchSource(), Runnable {

    /**分页开始位置*/
    private var pageIndex = 0
    /**搜索开始时间*/
    protected var startTime = 0L
        /**
         * Set once per search() and read by the result handlers to compute elapsed milliseconds
         * for tracking, for example a start of 1000 and a response at 1350 report 350; because the
         * handlers read this shared field, a newer search() moves the baseline for responses still
         * in flight.
         */
        private set

    /**需要搜索的关键字*/
    private var keyword: String? = null
    /**最终的搜索结果**/
    protected var resultLiveData: MutableLiveData<SearchResult>? = null
        /**
         * Assigned in search(); LocalContactHandler has no LiveData of its own and posts local
         * contact results here.
         */
        private set
    /**本地联系人结果**/
    protected var localLiveData: MutableLiveData<Boolean>? = null
        /**
         * search() posts false here, and it becomes true when network contacts arrive, when the
         * local search succeeds or fails, or when run() finds an empty keyword.
         */
        private set
    /**标记是否当前搜索结束*/
    protected var isFinished = false

    /**搜索结果保存的数据*/
    protected var searchBean: GlobalSearchAll? = null
        /**
         * Holds the bean from the latest search(); the local contact handler writes contacts into
         * it, while the network handlers use the bean they captured when their request was made.
         */
        private set

    /**
     * Used only by postFailure to turn a Throwable into the message carried by
     * SearchResult.Failure.
     */
    private val errorParser = ErrorMessageMapper()

    /**各类别搜索的数据源*/
    private val contactRepository = ContactSearchSource()
    /**
     * Unlike the other sources this one is public; SpaceResultHandler also uses it to pull ids out
     * of the response.
     */
    val spaceRepository = SpaceSearchSource()
    private val documentRepository = DocumentSearchSource()
    private val contentRepository = ContentSearchSource()
    private val serviceRepository = ServiceSearchSource()

    /**
     * 搜索顺序类型
     * 1、2：默认顺序
     * 3：应用优先
     * 4：空间优先
     */
     var searchType = 2

    /**
     * Every network request asks for this many items per category from the same pageIndex, while
     * the local contact search passes its own limit.
     */
    private val pageSize = 3

    /**
     * Resolved once, on first access, by ARouter path lookup; the resolved class name, or "null",
     * is logged with a short stack trace.
     */
    protected val messageService: IMessageInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_message/messageService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3)
        )
        // In Kotlin a cast to a non-null type throws when navigation() returns null or an object
        // of another type, so the first access fails in that case; onDestroy touches this only
        // when the message module is enabled.
        service as IMessageInterface
    }

    /**
     * Bound to the main looper, so the contact fallback (this Runnable) always runs on the main
     * thread; removeCallbacksAndMessages(null) drops everything queued on it.
     */
    protected val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**搜索失败次数**/
    private var errorCount = 1

    /**
     * 开始搜索
     * @param keyword
     *    关键字
     *
     */
    fun search(
        keyword: String,
        contactTrackId: String,
        serviceTrackId: String,
        documentTrackId: String,
        contentTrackId: String, newsTrackId: String,
        entityTrackId: String,
        spaceTrackId: String,
        supportTrackId: String,
        groupTrackId: String,
        chatTrackId: String,
        pubaccTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>,
        liveLocalData: MutableLiveData<Boolean>
    ) {
        // A new search starts unfinished; run() and LocalContactHandler set it again later.
        isFinished = false
        // postValue delivers asynchronously, so observers see false after the current main-thread
        // work finishes.
        liveLocalData.postValue(false)
        // Drops a contact fallback still pending from the previous search, so it cannot run a
        // local lookup for the old keyword.
        mainHandler.removeCallbacksAndMessages(null)
        searchBean = null
        resultLiveData = null
        // From here on both the network handlers (through their captured bean) and
        // LocalContactHandler (through searchBean) fill this same object.
        searchBean = bean
        localLiveData = liveLocalData
        // Starts each search at 0, is incremented by postFailure and is only logged.
        errorCount = 0
        this.keyword = keyword
        resultLiveData = liveData
        //搜索开始的
        startTime = System.currentTimeMillis()

        // Decides only the order in which requests are issued; each one then completes on its own.
        // A searchType of 3 gives the service-first order and 4 the space-first order; a value
        // outside 1 to 4 matches no branch, so no category request is sent while the tracking call
        // below still runs.
        when (searchType) {
            1, 2 -> searchWithDefaultOrder(
                keyword,
                contactTrackId,
                serviceTrackId,
                documentTrackId,
                contentTrackId,
                newsTrackId,
                entityTrackId,
                spaceTrackId,
                supportTrackId,
                groupTrackId,
                chatTrackId,
                pubaccTrackId,
                transId,
                bean,
                liveData
            )
            3 -> searchWithServiceFirstOrder(
                keyword,
                contactTrackId,
                serviceTrackId,
                documentTrackId,
                contentTrackId,
                newsTrackId,
                entityTrackId,
                spaceTrackId,
                supportTrackId,
                groupTrackId,
                chatTrackId,
                pubaccTrackId,
                transId,
                bean,
                liveData
            )
            4 -> searchWithSpaceFirstOrder(
                keyword,
                contactTrackId,
                serviceTrackId,
                documentTrackId,
                contentTrackId,
                newsTrackId,
                entityTrackId,
                spaceTrackId,
                supportTrackId,
                groupTrackId,
                chatTrackId,
                pubaccTrackId,
                transId,
                bean,
                liveData
            )
        }

        //根据规则赋值定点
        SearchTrackManager.startNetworkRequstFromGlobal(
            keyword,
            contactTrackId,
            documentTrackId,
            contentTrackId,
            newsTrackId,
            supportTrackId,
            entityTrackId,
            serviceTrackId,
            spaceTrackId
        )
    }

    /**
     * 默认搜索顺序：实体 联系人 信息 应用 空间 页面 文档 资讯 问答
     *
     */
    private fun searchWithDefaultOrder(
        keyword: String,
        contactTrackId: String,
        serviceTrackId: String,
        documentTrackId: String,
        contentTrackId: String, newsTrackId: String,
        entityTrackId: String,
        spaceTrackId: String,
        supportTrackId: String,
        groupTrackId: String,
        chatTrackId: String,
        pubaccTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    ) {
        //实体搜索
        searchEntities(keyword, entityTrackId, transId, bean, liveData)
        //联系人搜索
        searchContacts(keyword, contactTrackId, transId, bean, liveData)
        // 信息搜索
        checkMessageModule(
            keyword,
            transId,
            groupTrackId,
            chatTrackId,
            pubaccTrackId,
            bean,
            liveData
        )
        //应用搜索
        searchServices(keyword, serviceTrackId, transId, bean, liveData)
        //空间搜索
        searchSpace(keyword, spaceTrackId, transId, bean, liveData)
        //页面搜索
        searchContent(keyword, contentTrackId, transId, bean, liveData)
        //文档搜索
        searchDocuments(keyword, documentTrackId, transId, bean, liveData)
        //资讯
        searchNews(keyword, newsTrackId, transId, bean, liveData)
        //问答搜索
        searchSupport(keyword, supportTrackId, transId, bean, liveData)
    }

    /**
     * 应用优先搜索顺序：实体 应用 联系人 信息 空间 页面 文档 资讯 问答
     *
     */
    private fun searchWithServiceFirstOrder(
        keyword: String,
        contactTrackId: String,
        serviceTrackId: String,
        documentTrackId: String,
        contentTrackId: String, newsTrackId: String,
        entityTrackId: String,
        spaceTrackId: String,
        supportTrackId: String,
        groupTrackId: String,
        chatTrackId: String,
        pubaccTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    ) {
        //实体搜索
        searchEntities(keyword, entityTrackId, transId, bean, liveData)
        //应用
        searchServices(keyword, serviceTrackId, transId, bean, liveData)
        //联系人搜索
        searchContacts(keyword, contactTrackId, transId, bean, liveData)
        // 信息搜索
        checkMessageModule(
            keyword,
            transId,
            groupTrackId,
            chatTrackId,
            pubaccTrackId,
            bean,
            liveData
        )
        //空间搜索
        searchSpace(keyword, spaceTrackId, transId, bean, liveData)
        //页面搜索
        searchContent(keyword, contentTrackId, transId, bean, liveData)
        //文档搜索
        searchDocuments(keyword, documentTrackId, transId, bean, liveData)
        // News and support searches are supplied by the subclass, like searchEntities.
        searchNews(keyword, newsTrackId, transId, bean, liveData)
        searchSupport(keyword, supportTrackId, transId, bean, liveData)
    }

    /**
     * 空间优先搜索顺序：实体 空间 页面 文档 资讯 问答 联系人 信息 应用
     */
    private fun searchWithSpaceFirstOrder(
        keyword: String,
        contactTrackId: String,
        serviceTrackId: String,
        documentTrackId: String,
        contentTrackId: String, newsTrackId: String,
        entityTrackId: String,
        spaceTrackId: String,
        supportTrackId: String,
        groupTrackId: String,
        chatTrackId: String,
        pubaccTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    ) {
        //实体搜索
        searchEntities(keyword, entityTrackId, transId, bean, liveData)

        //空间搜索
        searchSpace(keyword, spaceTrackId, transId, bean, liveData)
        //页面搜索
        searchContent(keyword, contentTrackId, transId, bean, liveData)
        //文档搜索
        searchDocuments(keyword, documentTrackId, transId, bean, liveData)
        // In the space-first order, news and support are issued before contacts, messages and
        // services.
        searchNews(keyword, newsTrackId, transId, bean, liveData)
        searchSupport(keyword, supportTrackId, transId, bean, liveData)
        //联系人搜索
        searchContacts(keyword, contactTrackId, transId, bean, liveData)
        // 信息搜索
        checkMessageModule(
            keyword,
            transId,
            groupTrackId,
            chatTrackId,
            pubaccTrackId,
            bean,
            liveData
        )
        //应用
        searchServices(keyword, serviceTrackId, transId, bean, liveData)
    }


    /**
     * 请求联系人
     */
    private fun searchContacts(
        keyword: String,
        contactTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    ) {
        // Removing before posting keeps at most one fallback pending. After 5000 ms run() executes
        // unless handleContactResponse, run() or a new search() removes it. A failed network
        // contact request does not remove it, so the local lookup still runs after the delay.
        mainHandler.removeCallbacks(this@MultiSearchRepository)
        mainHandler.postDelayed(this@MultiSearchRepository, 5000)


        SearchLogger.log(
            "Empty",
            " 搜索联系人" + keyword + "  performContact--->" + contactTrackId
        )
        // Results go to ContactResultHandler on the main thread; the error lambda below handles
        // thrown errors, while a response with isSuccess false reaches the handler.
        val disposable = contactRepository
            .searchContacts(keyword, pageIndex, pageSize, contactTrackId, transId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ContactResultHandler(transId, keyword, contactTrackId, bean, liveData),
                {
                    if (!isFinished && it !is ConnectException && it !is UnknownHostException) {
                    }
                    // Posts a Failure tagged with the contact track id, so observers can tell
                    // which category failed.
                    postFailure(it, liveData, contactTrackId)
                }
            )
        // The subscription is handed to addDisposable, inherited from BaseSearchSource.
        addDisposable(disposable)
    }

    /**
     * 检查信息模块是否存在
     */
    open fun checkMessageModule(
        keyword: String,
        transId: String,
        groupTrackId: String,
        chatTrackId: String,
        pubaccTrackId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    ) {
        // The base version only checks and logs whether the "message" module is enabled and issues
        // no request; subclasses may override it to search messages with the given track ids.
        val hasMessageModule = AppRouter.isModuleEnabled("message")

        SearchLogger.log("messageService", "hasMessageModule=$hasMessageModule")
    }

    /**
     * 请求应用
     *
     */
    private fun searchServices(
        keyword: String,
        serviceTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    ) {
        SearchLogger.log(tag, "请求应用  keyword=$keyword   perfromService--->$serviceTrackId")
        // Same flow as the other categories: io thread for the request, main thread for
        // ServiceResultHandler or the error lambda.
        val disposable = serviceRepository
            .searchServices(keyword, pageIndex, pageSize, serviceTrackId, transId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ServiceResultHandler(transId, keyword, serviceTrackId, bean, liveData),
                {
                    SearchLogger.log(
                        tag,
                        "请求应用  keyword=" + keyword + "  failure msg=" + it.localizedMessage + "  " +
                                "perfromService--->" + serviceTrackId
                    )
                    // Thrown errors become a Failure tagged with the service track id.
                    postFailure(it, liveData, serviceTrackId)
                }
            )
        addDisposable(disposable)
    }

    /**
     * 查询页面
     */
    private fun searchContent(
        keyword: String,
        contentTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    ) {
        SearchLogger.log(tag, "请求页面  keyword=" + keyword + "   performContent--->" + contentTrackId)
        // Page results are handled by ContentResultHandler, which also reports tracking data.
        val disposable = contentRepository
            .searchContents(keyword, pageIndex, pageSize, contentTrackId, transId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ContentResultHandler(transId, keyword, contentTrackId, bean, liveData),
                {
                    SearchLogger.log(
                        tag,
                        "请求页面失败  keyword=" + keyword + " msg=" + it.localizedMessage + "  performContent--->" + contentTrackId
                    )
                    // Thrown errors become a Failure tagged with the content track id.
                    postFailure(it, liveData, contentTrackId)
                }
            )
        addDisposable(disposable)
    }

    /**
     * 请求文档
     */
    private fun searchDocuments(
        keyword: String,
        documentTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    ) {
        SearchLogger.log(tag, "请求文档  keyword=" + keyword + "   performDocument--->" + documentTrackId)
        // Document results are handled by DocumentResultHandler, which also reports tracking data.
        val disposable = documentRepository
            .searchDocuments(keyword, pageIndex, pageSize, documentTrackId, transId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DocumentResultHandler(transId, keyword, documentTrackId, bean, liveData),
                {
                    SearchLogger.log(
                        tag,
                        "请求文档失败  msg=" + it.localizedMessage + "  keyword=" + keyword + "   performDocument--->" + documentTrackId
                    )
                    // Thrown errors become a Failure tagged with the document track id.
                    postFailure(it, liveData, documentTrackId)
                }
            )
        addDisposable(disposable)
    }

    /**
     * 请求空间
     */
    private fun searchSpace(
        keyword: String,
        spaceTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    ) {
        SearchLogger.log(tag, "请求空间  keyword=" + keyword + "   performSpace--->" + spaceTrackId)
        // Space results are handled by SpaceResultHandler, which also reports tracking data.
        val disposable = spaceRepository
            .searchSpaces(keyword, pageIndex, pageSize, spaceTrackId, transId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SpaceResultHandler(transId, keyword, spaceTrackId, bean, liveData),
                {
                    SearchLogger.log(
                        tag,
                        "请求空间失败  keyword=" + keyword + "   msg=" + it.localizedMessage + " performSpace--->" + spaceTrackId
                    )
                    // Thrown errors become a Failure tagged with the space track id.
                    postFailure(it, liveData, spaceTrackId)
                }
            )
        addDisposable(disposable)
    }

    /**
     * 本地联系人的搜索查询，结果切换到主线程处理
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // Runs on the main thread through mainHandler, 5 seconds after searchContacts armed it,
        // reading the keyword stored by the latest search().
        SearchLogger.log("Empty", "执行本地搜联系人--->$keyword")
        // TextUtils.isEmpty is true for both null and "", so in that case no lookup is made and
        // observers are simply told the local step is done.
        if (TextUtils.isEmpty(keyword)) {
            isFinished = false
            mainHandler.removeCallbacks(this@MultiSearchRepository)
            localLiveData?.postValue(true)
        } else {
            // The keyword is non-empty on this branch, so the elvis fallback is never used; the
            // result goes to LocalContactHandler on the main thread.
            val d = contactRepository.searchLocalContacts(keyword ?: "", 4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    LocalContactHandler(),
                    {
                        // On error the search still counts as finished and localLiveData turns
                        // true, so observers waiting on it are released.
                        isFinished = true
                        SearchLogger.log("Empty", "本地返回联系人数据----->$it")
                        localLiveData?.postValue(true)
                        mainHandler.removeCallbacks(this@MultiSearchRepository)
                    }
                )
            // Tracked like the network subscriptions, so whatever BaseSearchSource does with its
            // disposables also covers this one.
            addDisposable(d)
        }
    }


    /**
     * Shared failure path for the thrown-error lambdas: the mapped message, or "" when the mapper
     * returns null, is posted as Failure with the given track id and false as its third argument.
     */
    protected fun postFailure(
        throwable: Throwable,
        liveData: MutableLiveData<SearchResult>,
        trackId: String
    ) {
        val message = errorParser.getErrorMessage(throwable)
        SearchLogger.log("Empty", "setFailure errorCount=$errorCount", throwable)
        // The counter only feeds the log line above; it does not limit retries or change what is
        // posted.
        errorCount++
        LiveDataUtil.postValue(liveData, SearchResult.Failure(message ?: "", trackId, false))
    }

    /**
     * Calls the base teardown first, then drops any pending fallback so run() cannot fire after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        SearchLogger.log("Empty", "onDestroy")

        mainHandler.removeCallbacksAndMessages(null)

        // Checking the module first means the lazy messageService is resolved here only when the
        // message module is enabled.
        if (AppRouter.isModuleEnabled("message")) {
            messageService.setMessageSearchObserver(null)
        }
    }

    /**搜索实体*/
    abstract fun searchEntities(
        keyword: String,
        entityTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    )

    //搜索资讯
    abstract fun searchNews(
        keyword: String,
        newsTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    )

    //搜索问答
    abstract fun searchSupport(
        keyword: String,
        supportTrackId: String,
        transId: String,
        bean: GlobalSearchAll?,
        liveData: MutableLiveData<SearchResult>
    )


    /**
     * Captures the request's transId, keyword, track id, bean and LiveData at subscribe time, so a
     * later search() does not change what this handler writes to.
     */
    private inner class ServiceResultHandler(
        private val transId: String,
        private val keyword: String?,
        private val trackId: String,
        private val bean: GlobalSearchAll?,
        private val liveData: MutableLiveData<SearchResult>
    ) : Consumer<ServiceResponse> {
        override fun accept(serviceResponse: ServiceResponse?) {
            handleServiceResponse(serviceResponse)
        }

        // Null response: nothing is posted. isSuccess false: Failure with the service errorMsg, or
        // "" when missing. isSuccess true with a null service part, or a service transId different
        // from the one this request was sent with: nothing is posted.
        private fun handleServiceResponse(response: ServiceResponse?) {
            response?.run {
                if (isSuccess) {
                    service?.run {
                        if (this@ServiceResultHandler.transId == this.transId) {
                            // Unlike the content, document, space and contact handlers, a service
                            // success reports nothing to SearchTrackManager.
                            SearchLogger.log(
                                tag,
                                "请求应用  keyword=" + keyword + "  success" + "  perfromService--->" + trackId
                            )
                            // When bean is null nothing is stored, but Success is still posted
                            // with a null bean.
                            bean?.apply {
                                this.services = service?.bo
                            }
                            // Posts the whole shared bean, so observers receive every category
                            // filled so far, not only services.
                            LiveDataUtil.postValue(liveData, SearchResult.Success(bean, trackId, false, false))
                        }
                    }

                } else {
                    SearchLogger.log(
                        tag,
                        "请求应用  keyword=" + keyword + "  failure code=" + (service?.code ?: "") + "  perfromService--->" + trackId
                    )
                    LiveDataUtil.postValue(
                        liveData,
                        SearchResult.Failure(
                            service?.errorMsg ?: "",
                            trackId,
                            false
                        )
                    )

                }
            }
        }
    }

    private inner class ContentResultHandler(
        private val transId: String,
        private val keyword: String?,
        private val trackId: String,
        private val bean: GlobalSearchAll?,
        private val liveData: MutableLiveData<SearchResult>
    ) : Consumer<ContentResponse> {
        override fun accept(contentResponse: ContentResponse?) {
            handleContentResponse(contentResponse)
        }

        /**
         * Same outcome rules as the service handler: null response posts nothing, isSuccess false
         * posts Failure with the webPage errorMsg, and a missing webPage or a different transId
         * posts nothing.
         */
        private fun handleContentResponse(response: ContentResponse?) {
            response?.run {
                if (isSuccess) {
                    webPage?.run {
                        if (this@ContentResultHandler.transId == this.transId) {
                            SearchLogger.log(
                                tag,
                                "请求页面成功  keyword=" + keyword + "   performContent--->" + trackId
                            )
                            bean?.apply {
                                // Replaces only the contents field of the shared bean; the other
                                // categories stay as earlier handlers left them.
                                this.contents = webPage?.bo
                            }
                            LiveDataUtil.postValue(liveData, SearchResult.Success(bean, trackId, false, false))
                            // Reports page ids, their sources and the time since startTime, with 0
                            // and true as the fixed second and sixth arguments and an empty
                            // spaceId.
                            SearchTrackManager.startNetworkResponse(
                                trackId,
                                0,
                                contentRepository.toContentIds(webPage?.items),
                                System.currentTimeMillis() - startTime,
                                ItemType.WEBPAGE,
                                true,
                                spaceId = "",
                                source = contentRepository.toContentSources(webPage?.items),
                                keyword = keyword
                            )
                        }
                    }
                } else {
                    SearchLogger.log(
                        tag,
                        "请求页面失败  keyword=" + keyword + " code=" + webPage?.code + "  performContent--->" + trackId
                    )
                    // A missing webPage yields a Failure with an empty message.
                    LiveDataUtil.postValue(liveData, SearchResult.Failure(webPage?.errorMsg ?: "", trackId, false))
                }
            }
        }
    }

    private inner class DocumentResultHandler(
        private val transId: String,
        private val keyword: String?,
        private val trackId: String,
        private val bean: GlobalSearchAll?,
        private val liveData: MutableLiveData<SearchResult>
    ) : Consumer<DocumentResponse> {
        override fun accept(documentResponse: DocumentResponse?) {
            handleDocumentResponse(documentResponse)
        }

        /**
         * Same outcome rules as the other handlers, applied to the document part of the response.
         */
        private fun handleDocumentResponse(response: DocumentResponse?) {
            response?.run {
                if (isSuccess) {
                    document?.run {
                        if (this@DocumentResultHandler.transId == this.transId) {
                            SearchLogger.log(
                                tag,
                                "请求文档成功  keyword=" + keyword + "   performDocument--->" + trackId
                            )
                            bean?.apply {
                                // Replaces only the documents field of the shared bean.
                                this.documents = document?.bo
                            }
                            LiveDataUtil.postValue(liveData, SearchResult.Success(bean, trackId, false, false))
                            // Document tracking takes file ids and document types from the items
                            // list.
                            SearchTrackManager.startNetworkResponse(
                                trackId,
                                0,
                                documentRepository.getFileIds(document?.items),
                                System.currentTimeMillis() - startTime,
                                ItemType.DOCUMENT,
                                true,
                                spaceId = "",
                                source = documentRepository.getDocTypes(document?.items),
                                keyword = keyword
                            )
                        }
                    }
                } else {
                    SearchLogger.log(
                        tag,
                        "请求文档失败  code=" + document?.code + "  keyword=" + keyword + "   performDocument--->" + trackId
                    )
                    // A missing document part yields a Failure with an empty message.
                    LiveDataUtil.postValue(liveData, SearchResult.Failure(document?.errorMsg ?: "", trackId, false))
                }
            }
        }
    }

    private inner class SpaceResultHandler(
        private val transId: String,
        private val keyword: String?,
        private val trackId: String,
        private val bean: GlobalSearchAll?,
        private val liveData: MutableLiveData<SearchResult>
    ) : Consumer<SpaceResponse> {
        override fun accept(spaceResponse: SpaceResponse?) {
            handleSpaceResponse(spaceResponse)
        }

        /**
         * Same outcome rules as the other handlers, applied to the space part of the response.
         */
        private fun handleSpaceResponse(response: SpaceResponse?) {
            response?.run {
                if (isSuccess) {
                    space?.run {
                        if (this@SpaceResultHandler.transId == this.transId) {
                            SearchLogger.log(
                                tag,
                                "请求空间成功  keyword=" + keyword + "   performSpace--->" + trackId
                            )
                            bean?.apply {
                                // Replaces only the spaces field of the shared bean.
                                this.spaces = space?.bo
                            }
                            LiveDataUtil.postValue(liveData, SearchResult.Success(bean, trackId, false, false))
                            // Unlike the page and document handlers, both tracked lists here are
                            // taken from space.bo rather than from an items list.
                            SearchTrackManager.startNetworkResponse(
                                trackId,
                                0,
                                spaceRepository.extractSpaceIds(space?.bo),
                                System.currentTimeMillis() - startTime,
                                ItemType.SPACE,
                                true,
                                spaceId = "",
                                source = spaceRepository.extractSpaceIdList(space?.bo),
                                keyword = keyword
                            )
                        }
                    }
                } else {
                    SearchLogger.log(
                        tag,
                        "请求空间失败  keyword=" + keyword + "   code=" + space?.code + " performSpace--->" + trackId
                    )
                    // A missing space part yields a Failure with an empty message.
                    LiveDataUtil.postValue(liveData, SearchResult.Failure(space?.errorMsg ?: "", trackId, false))
                }
            }
        }
    }

    /**
     * Receives the network contact result; besides filling the bean, it stores the contacts and
     * ends the local fallback.
     */
    private inner class ContactResultHandler(
        private val transId: String,
        private val keyword: String?,
        private val trackId: String,
        private val bean: GlobalSearchAll?,
        private val liveData: MutableLiveData<SearchResult>
    ) : Consumer<ContactResponse> {
        override fun accept(contactResponse: ContactResponse?) {
            handleContactResponse(contactResponse)
        }

        private fun handleContactResponse(response: ContactResponse?) {
            // Cancels the 5-second fallback before looking at the response, so even a null, failed
            // or transId-mismatched response stops the local lookup.
            mainHandler.removeCallbacks(this@MultiSearchRepository)
            response?.run {
                if (isSuccess) {
                    contact?.run {

                        // Only a response whose transId matches the one this request was sent with
                        // updates the bean, saves contacts or releases localLiveData.
                        if (this@ContactResultHandler.transId == this.transId) {
                            bean?.apply {
                                this.contacts = contact?.bo
                            }
                            SearchLogger.log(
                                "Empty",
                                " 搜索联系人" + keyword + "  network success--->$trackId   mLiveLocalData=$localLiveData"
                            )
                            // The network contact items are passed to ContactDbUtils.saveContacts
                            // before any result is posted.
                            ContactDbUtils.saveContacts(contact?.items)
                            // The network result replaces the local step, so observers waiting on
                            // the local flag are released here.
                            localLiveData?.postValue(true)

                            LiveDataUtil.postValue(liveData, SearchResult.Success(bean, trackId, false, false))
                            SearchTrackManager.startNetworkResponse(
                                trackId,
                                0,
                                contactRepository.toEmployeeIds(contact?.items),
                                System.currentTimeMillis() - startTime,
                                ItemType.CONTACT,
                                true,
                                spaceId = "",
                                source = contactRepository.toContactSources(contact?.items),
                                keyword = keyword
                            )
                        }
                    }
                } else {
                    SearchLogger.log(
                        "Empty",
                        " 搜索联系人" + keyword + " network 失败--->" + trackId
                    )
                    // A failed response still leaves localLiveData false, since the fallback was
                    // already cancelled above.
                    LiveDataUtil.postValue(liveData, SearchResult.Failure(contact?.errorMsg ?: "", trackId, false))
                }
            }
        }
    }

    /**
     * Handles the local contact lookup started by run(); it writes to the latest searchBean and
     * resultLiveData rather than to captured values.
     */
    private inner class LocalContactHandler : Consumer<ContactResponse> {
        override fun accept(contactResponse: ContactResponse) {
            handleLocalContacts(contactResponse)
        }

        private fun handleLocalContacts(response: ContactResponse) {
            // When isSuccess is false nothing is posted and localLiveData stays as it was; only
            // the timer removal below runs.
            if (response.isSuccess) {
                isFinished = true
                localLiveData?.postValue(true)

                response.contact?.apply {
                    bo?.apply {
                        // An empty or null item list still marks the search finished and releases
                        // localLiveData, but posts no result.
                        if (!this.items.isNullOrEmpty()) {
                            searchBean?.apply {
                                this.contacts = response.contact?.bo
                            }
                            SearchLogger.log("Empty","本地返回联系人数据----->")
                            // Posts with an empty track id, unlike network results, which carry
                            // their category's track id.
                            LiveDataUtil.postValue(resultLiveData, SearchResult.Success(searchBean, "", false, false))
                        }
                    }
                }
            }
            // Runs on every path; by this point the fallback has already run, so this mainly drops
            // any re-post made in the meantime.
            mainHandler.removeCallbacks(this@MultiSearchRepository)
        }
    }
}
