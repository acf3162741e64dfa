/*
 * Shows one workbench channel: a search top bar, a five-column grid of the user's apps and a
 * conference card, and keeps the grid in step with the presenter and with APK downloads.
 * onViewCreated fetches services, builds the presenter and wires the views in a fixed order.
 * loadMyApps sets an isLoading guard, and the presenter clears it by calling back through
 * showZapps or refresh. Every list that reaches updateMyApps gets a trailing CODE_MORE entry that
 * opens AllAppsActivity, and that screen's result replaces the list. Download events are handled
 * on the main thread, where they update adapter items, count downloads and request installation.
 */
package cn.com.talletia.app.work.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.android.util.StatusBarUtils
import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.work.R
import cn.com.talletia.app.work.tracking.EventReporter
import cn.com.talletia.app.work.core.WorkComponentHolder
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.device.ApkDownloadManager
import cn.com.talletia.app.work.device.AppInfoManager
import cn.com.talletia.app.work.device.getThrottledEvents
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.domain.model.ZappType
import cn.com.talletia.app.work.navigate.WorkNavigator
import cn.com.talletia.app.work.presenters.WorkbenchTabPresenter
import cn.com.talletia.app.work.ui.adapter.MyAppsAdapter
import cn.com.talletia.app.work.ui.base.IWorkbenchTabView
import cn.com.talletia.app.work.ui.helper.AppClickHandler
import cn.com.talletia.app.work.ui.model.App
import cn.com.talletia.app.work.util.startSearch
import cn.com.talletia.framework.data.extension.ifFalse
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.framework.data.extension.optionalIf
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.zmail.lib.calendar.CalendarConfig
import cn.com.talletia.zmail.lib.calendar.CalendarManager
import cn.com.talletia.zmail.lib.calendar.EnumAccountInit
import cn.com.talletia.zmail.lib.calendar.ICalendarService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.fragment_sub_workbench.*

/**
 * 工作台子频道的Fragment
 */
class WorkBenchTabFragment : TabHomeSortableFragment(), IWorkbenchTabView {
    
    //我的应用
    private var presenter: WorkbenchTabPresenter? = null
    private var myAppsAdapter: MyAppsAdapter? = null
    // Apps shown in the grid; after updateMyApps it also ends with the CODE_MORE entry, which
    // gotoAllAppsScene filters out and findAppByPackage scans past.
    private var myApps: MutableList<Zapp> = ArrayList()
    lateinit var topBannerView: TopBannerView
    // Re-entry guard for loadMyApps; set there and cleared only by showZapps, refresh and
    // onDestroyView.
    private var isLoading = false
    
    private var appInfoManager: AppInfoManager? = null
    private var apkDownloadManager: ApkDownloadManager? = null
    
    /**
     * 标记是否从全部应用界面返回
     */
    private var fromAllApps = false
    
    /**
     * 记录上次请求安装的package名称
     */
    private var installingPackage: String? = null
    
    // 用序号参数创建子频道
    companion object FACTORY {
        /**
         * The index goes both into the arguments bundle, which survives fragment recreation, and
         * through setIndex.
         */
        fun newInstance(index: Int): WorkBenchTabFragment {
            val fragment = WorkBenchTabFragment()
            fragment.arguments = bundleOf("index" to index)
            fragment.setIndex(index)
            return fragment
        }
    }
    
    private var logger: Logger? = null
    
    // Set in onResume and cleared in onPause.
    private var isResumed = false
    
    // Held so onDestroyView can dispose the download subscription.
    private var downloadDisposable: DisposableObserver<Any>? = null
    // Request code for AllAppsActivity; onActivityResult only acts on results carrying it.
    private val requestCodeAllApps: Int = 10022
    
    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the parent
        // itself.
        return inflater.inflate(
            R.layout.fragment_sub_workbench,
            parent,
            false
        )
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Services are fetched before the presenter and init calls because later steps dereference
        // them with !!.
        logger = WorkComponentHolder.instance.workComponent.getService(Logger::class.java)
        logger?.debug(TAG, "onViewCreated ")
        
        appInfoManager =
            WorkComponentHolder.instance.workComponent.getService(AppInfoManager::class.java)
        apkDownloadManager =
            WorkComponentHolder.instance.workComponent.getService(ApkDownloadManager::class.java)
        
        presenter = WorkbenchTabPresenter(
            WorkComponentHolder.instance.workComponent,
            this
        )
        
        // Order matters: initMyApps needs the presenter and creates myAppsAdapter, and
        // initViewEvents needs that adapter and the topBannerView from initTopBar. Reversing them
        // throws on the !! or the lateinit access. subscribeDownloadEvents runs last, so its
        // handlers find the adapter in place.
        initTopBar()
        initMyApps()
        initConferenceCard()
        initViewEvents()
        subscribeDownloadEvents()
    }
    
    private fun initTopBar() {
        WorkLogger.info(TAG, "[initSearchTopBar]")
        topBannerView = TopBannerView(activity as Context)
        topBannerView.init(activity as Activity, coordinator_workbench as ViewGroup) {
            
            // Inside the init callback the banner is pushed below the status bar and given the
            // search hint and a white background.
            StatusBarUtils.addMarginTopEqualStatusBarHeight(it)
            
            val searchApp = it.context.getString(R.string.work_top_bar_search_hint)
            it.getSearchHintTextView().text = searchApp
            it.background = ColorDrawable(Color.WHITE)
            
            // When the workbenchSearch module is disabled the search view is hidden, so its click
            // listener cannot be triggered.
            AppRouter.isModuleEnabled("workbenchSearch").ifFalse { it.getSearchView().visibility = View.GONE }
            it.getSearchView().setOnClickListener {
                WorkLogger.info(TAG, "[initSearchTopBar] searchView onClick openSearch()")
                // The hint text itself is passed as the search argument.
                startSearch(searchApp)
            }
        }
    }
    
    private fun subscribeDownloadEvents() {
        // Events are thinned to at most one per 90 ms for each download id, keeping the latest in
        // each window. Events are handled on the main thread because the handlers update the adapter.
        downloadDisposable = apkDownloadManager!!.getThrottledEvents()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<Any>() {
                override fun onComplete() {}
                // Only the three download event types are handled; any other object is ignored.
                override fun onNext(t: Any) {
                    when (t) {
                        is ApkDownloadManager.DownloadProgressEvent -> onDownloadProgress(
                            t
                        )
                        is ApkDownloadManager.DownloadSuccessEvent -> onDownloadSuccess(
                            t
                        )
                        is ApkDownloadManager.DownloadFailureEvent -> onDownloadFailure(
                            t
                        )
                    }
                }
                
                // Errors are only logged. After onError the observer gets no further events, so
                // the grid stops tracking downloads until the view is created again.
                override fun onError(e: Throwable) {
                    logger?.error(TAG, "downloadEventListener onError ", e)
                }
            })
    }
    
    override fun onDestroyView() {
        logger?.debug(TAG, "onDestroyView ")
        // Disposing stops events from reaching an adapter whose views are gone. Clearing isLoading
        // lets the next view's loadMyApps run even if a request was still pending.
        downloadDisposable?.dispose()
        isLoading = false
        topBannerView.clearOffsetListener()
        super.onDestroyView()
    }
    
    private fun initMyApps() {
        myAppsAdapter =
            MyAppsAdapter(context, MyAppsAdapter.EnumMyAppItemType.NEW)
        // Five columns, so four apps plus the CODE_MORE tile fill exactly one row.
        myAppsGridList.layoutManager = GridLayoutManager(context, 5)
        // With no item animator, frequent progress updates rebind items without animation.
        myAppsGridList.itemAnimator = null
        
        // 加载缓存数据显示
        val cacheList = ConcurrentLinkedQueue<Zapp>()
        // Only what the presenter has put into the queue by the time collectApps returns is shown;
        // later additions are not in this snapshot.
        presenter?.collectApps(requireContext(), cacheList)
        
        myAppsAdapter!!.updateAll(cacheList.toList())
        
        
        myAppsGridList.adapter = myAppsAdapter
        WorkLogger.info(TAG, "[initMyApps] myAppsAdapter=$myAppsAdapter")
    }
    
    private fun initConferenceCard() {
        // Center-crops the bundled image and rounds its corners with radius 16 and no margin.
        GlideUtils.loadImage(
            activity,
            R.drawable.work_img_conference,
            workConference,
            GlideOptions.Builder()
                .transformations(
                    com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    RoundedCornersTransformation(16, 0)
                )
                .build()
        )
    }
    
    /*
     * 应用点击事件
     */
    private fun initViewEvents() {
        myAppsAdapter!!.setItemClickListener2(View.OnClickListener { view ->
            val item = view.getTag() as Zapp?
            
            logger?.debug(
                TAG,
                "myAppsAdapter item is $item ,  item.sysCode=${item?.sysCode}"
            )
            
            if (item == null) {
                logger?.error(TAG, "item is null")
                return@OnClickListener
            }
            
            
            onAppClicked(activity, item)
            
            //不上报查看更多的点击事件
            if ("CODE_MORE" != item.sysCode) {
                // For sysCode X the event is Work_myapp_X; the CODE_MORE tile is reported instead
                // as Work_all in gotoAllAppsScene.
                EventReporter
                    .reportWithPath("Work_myapp_${item.sysCode}", item.chName)
            }
        })
        
        topBannerView.initViewEvents()
        
        // Opens a fixed web page through the HTML navigator, passing empty strings as the first
        // two arguments.
        work_conference_card.setOnClickListener {
            WorkLogger.debug(
                TAG,
                "--[initViewEvents]-- workConference onClick openHtmlPage https://intranet.example/download/activity/eteam/workbench/ReleaseConference/index.html"
            )
            WorkNavigator.htmlNavigator
                .openHtmlPage(
                    "",
                    "",
                    "https://intranet.example/download/activity/eteam/workbench/ReleaseConference/index.html"
                )
        }
    }
    
    private fun onAppClicked(activity: Activity?, zapp: Zapp) {
        // The CODE_MORE tile opens the full app list; every other app goes to the AppClickHandler
        // service, and activity must be non-null or the !! throws.
        if ("CODE_MORE" == zapp.sysCode) {
            gotoAllAppsScene()
        } else {
            val appClickHandler =
                WorkComponentHolder.instance.workComponent.getService(AppClickHandler::class.java)
            appClickHandler!!.onAppClick(activity!!, zapp, null)
        }
    }
    
    private fun gotoAllAppsScene() {
        logger?.debug(TAG, "gotoAllAppsScene")
        val intent = Intent(activity, AllAppsActivity::class.java)
        // CODE_MORE is left out, so a grid of 4 apps plus the tile sends 4 App objects, each
        // flagged true.
        val appList = ArrayList<App>(myApps.size)
        if (!myApps.isEmpty()) {
            myApps.forEach {
                if ("CODE_MORE" != it.sysCode) {
                    appList.add(App(it, true))
                }
            }
        }
        
        intent.putParcelableArrayListExtra("LIST_MY_APPS", appList)
        startActivityForResult(intent, requestCodeAllApps)
        // Set even if the user cancels, so the next onResume skips the cache load once.
        fromAllApps = true
        EventReporter
            .reportByResIdWithPath("Work_all", R.string.work_track_tag_all_app)
    }
    
    fun onDownloadProgress(event: ApkDownloadManager.DownloadProgressEvent) {
        myAppsAdapter!!.updateDownloadProgress(event.id, event.progress)
        logger?.verbose(TAG, "onDownloadProgress updateItemProgress $event")
    }
    
    fun onDownloadSuccess(event: ApkDownloadManager.DownloadSuccessEvent) {
        myAppsAdapter!!.finishDownload(event.id)
        logger?.info(TAG, "onDownloadSuccess updateItemSuccess ${event.id}")
        
        //统计unsys的下载量
        val app = findAppByPackage(event.id)
        // The event id is looked up as a package name in myApps; the presenter's download count
        // changes only on a match.
        if (app != null) {
            presenter!!.updateDownloadCount(app)
        } else {
            logger?.warn(TAG, " unable to find apps in adapters")
        }
        
        // Installation is only requested while the fragment is attached to an activity; otherwise
        // a warning is logged.
        if (activity != null) {
            requestInstallApp(event.savePath)
        } else {
            logger?.warn(TAG, " onDownloadSuccess AppDownloadSuccessEvent getActivity()== null")
        }
    }
    
    private fun requestInstallApp(packageName: String) {
        logger?.info(TAG, "requestInstallApp $packageName")
        // Remembers the last value sent for installation before handing it to AppInfoManager.
        installingPackage = packageName
        appInfoManager!!.installApp(packageName)
    }
    
    private fun findAppByPackage(packageName: String): Zapp? {
        // Linear scan that returns the first app whose packageName equals the argument, or null
        // for an empty list or no match.
        if (!myApps.isEmpty()) {
            myApps.forEach {
                if (packageName == it.packageName) {
                    return it
                }
            }
        }
        
        return null
    }
    
    fun onDownloadFailure(event: ApkDownloadManager.DownloadFailureEvent) {
        // Resets the item's download state in the adapter and tells the user with a toast.
        myAppsAdapter!!.cancelDownload(event.id)
        logger?.info(TAG, "onDownloadFailure updateItemFailure ${event.id}")
        showToast(R.string.work_download_apk_failure)
    }
    
    
    /**
     * 更多应用界面返回来
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for requestCodeAllApps with RESULT_OK are used; data must then be non-null
        // or the !! throws.
        if (requestCode == requestCodeAllApps && resultCode == Activity.RESULT_OK) {
            val result: ArrayList<App>? = data!!.getParcelableArrayListExtra("LIST_MY_APPS")
            val currentAppList = ArrayList<Zapp>()
            // A missing or empty list gives an empty currentAppList, which updateMyApps turns into
            // a grid holding only the CODE_MORE tile.
            result?.let {
                if (result.isNotEmpty()) {
                    result.forEach {
                        
                        currentAppList.add(it.zapp)
                    }
                }
            }
            logger?.info(TAG, "onActivityResult REQCODE_SPACE_SERVICE apps=${currentAppList.size}")
            updateMyApps(currentAppList)
            // Activity results arrive before onResume, so the following loadMyApps skips the cache
            // and only asks the server.
            fromAllApps = true
        }
    }
    
    /**
     * 增加更多应用的图标
     */
    private fun addMoreEntry(apps: MutableList<Zapp>?) {
        
        // The tile uses the same localized label for both names and the INTERNAL_LINK type.
        val appZapp = Zapp()
        appZapp.chName = getString(R.string.work_all_apps)
        appZapp.enName = getString(R.string.work_all_apps)
        appZapp.sysCode = "CODE_MORE"
        appZapp.let {
            when (it) {
                null -> return@let
                else -> {
                    it.type = ZappType.INTERNAL_LINK
                }
            }
        }
        // A null list is left unchanged.
        apps?.add(appZapp)
    }
    
    override fun showZapps(zapps: List<Zapp>) {
        logger?.info(TAG, "onLoadMyAppSuccess $zapps")
        
        // Clearing isLoading after the update lets the next onResume start another load.
        updateMyApps(zapps)
        
        isLoading = false
    }
    
    private fun updateMyApps(zapps: List<Zapp>) {
        // Copies the incoming list, so appending the CODE_MORE tile leaves the caller's list
        // untouched, then hands the copy to the adapter.
        myApps = zapps.toMutableList()
        addMoreEntry(myApps)
        myAppsAdapter!!.updateAll(myApps)
    }
    
    /**
     * 获取我的应用失败
     */
    override fun refresh() {
        logger?.info(TAG, "onLoadMyAppFailure")
        // On failure only the guard is cleared, and the grid keeps what it already shows.
        isLoading = false
    }
    
    override fun onResume() {
        super.onResume()
        
        isResumed = true
        
        // Reloads on every resume, including returns from AllAppsActivity.
        refreshMyApps()
    }
    
    override fun onPause() {
        super.onPause()
        isResumed = false
    }
    
    fun checkActivity() {
        activity is Activity
    }
    
    private fun refreshMyApps() {
        loadMyApps()
    }
    
    /**
     * 加载我的应用列表
     */
    private fun loadMyApps() {
        logger?.debug(TAG, "loadMyApps")
        // Nothing happens before onViewCreated has built the presenter.
        if (presenter == null) {
            return
        }
        
        // 检查防重入标志，如果正在加载中则直接返回
        if (isLoading) {
            return
        }
        // Set before the presenter calls; if neither showZapps nor refresh arrives, later resumes
        // do not reload.
        isLoading = true
        
        // The cache load is skipped once after AllAppsActivity, whose result updateMyApps has
        // already shown; the flag is consumed here.
        if (fromAllApps) {
            fromAllApps = false
        } else {
            logger?.debug(TAG, "loadMyApps getMyAppsFromCache")
            presenter!!.loadMyAppsFromCache()
        }
        logger?.debug(TAG, "loadMyApps getMyAppsFromServer")
        // 从Internet获取最新的“我的应用”列表
        presenter!!.loadMyAppsFromServer()
    }
    
    override fun toString(): String {
        // Appends the channel index, giving for example "SubcontractorWorkFragment() 2" for index
        // 2.
        return "SubcontractorWorkFragment() ${getIndex()}"
    }
    
    
    fun onQueueIdle() {
        WorkLogger.debug(TAG, "[Start] queueIdle()")
        // Starts the calendar only when CalendarManager reports it available, configured with the
        // current locale; the callback only logs the name of the init result.
        if (CalendarManager.isAvailable) {
            WorkLogger.info(TAG, "Calendar init...")
            CalendarManager.start(CalendarConfig(LanguageUtils.getLocale()), object : ICalendarService.InitCallback{
                override fun onInitialized(initCode: EnumAccountInit) {
                    WorkLogger.info(TAG, "Calendar init result: " + initCode.name)
                }
                
            })
        }
    }
    
}
