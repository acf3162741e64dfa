/*
 * Shows every app in one grid and the user's own apps in a second grid or in a horizontal strip of
 * at most six. The user can add or remove entries in an edit mode, and the screen returns either
 * the saved list or one picked app to its caller. onCreate reads the intent's starting list,
 * optional project and select flag before it builds the views, because the adapters and click
 * handlers depend on them. The presenter sends app lists through showAllApps and showFrequentApps.
 * hideLoading commits the my-apps adapter into savedMyApps, which the code then uses to detect
 * changes, to undo a cancel and to build the result. A 60-second handler, a local broadcast
 * receiver and a download-event subscription keep calling the presenter or the adapters while the
 * screen is alive.
 */
package cn.com.talletia.app.work.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.work.R
import cn.com.talletia.app.work.core.WorkComponentHolder
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.device.ApkDownloadManager
import cn.com.talletia.app.work.device.ApkDownloadManager.DownloadFailureEvent
import cn.com.talletia.app.work.device.ApkDownloadManager.DownloadProgressEvent
import cn.com.talletia.app.work.device.ApkDownloadManager.DownloadSuccessEvent
import cn.com.talletia.app.work.device.AppInfoManager
import cn.com.talletia.app.work.device.getThrottledEvents
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.domain.model.ZappType
import cn.com.talletia.app.work.event.RecommandAppEvent
import cn.com.talletia.app.work.presenters.work.AllAppsPresenter
import cn.com.talletia.app.work.tracking.EventReporter
import cn.com.talletia.app.work.ui.adapter.MiniAppsAdapter
import cn.com.talletia.app.work.ui.adapter.MyAppsAdapter
import cn.com.talletia.app.work.ui.adapter.MyAppsConfigsAdapter
import cn.com.talletia.app.work.ui.adapter.WorkBenchAllAppsAdapter
import cn.com.talletia.app.work.ui.base.AllAppsView
import cn.com.talletia.app.work.ui.helper.AppClickHandler
import cn.com.talletia.app.work.ui.model.App
import cn.com.talletia.app.work.ui.model.AppListItem
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.framework.base.mvp.PresentationActivity
import cn.com.talletia.router.projects.data.ProjectInfo
import cn.com.talletia.zui.widgets.dialog.CommonDialog

import com.annimon.stream.Stream
import com.jeremyliao.liveeventbus.LiveEventBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.work_activity_workbench_config.*

import java.util.ArrayList

/**
 * 全部应用
 */
class AllAppsActivity : PresentationActivity(), AllAppsView {

    /**
     * Column count for both grids; the span lookup on the all-apps grid reads it back from the
     * layout manager, so a type-0 item always fills a whole row of this many columns.
     */
    private val spanCount = 5

    // 适配器
    private lateinit var hasConfigAdapter: MyAppsConfigsAdapter // 我的应用
    /**
     * Holds both the app entries and the type-0 entries, so code that reads its list must skip
     * type 0 before casting to App.
     */
    private lateinit var noConfigAdapter: WorkBenchAllAppsAdapter // 添加列表
    /**
     * Fed only through buildMiniList, so it shows at most six apps plus one optional "all apps"
     * entry.
     */
    private lateinit var miniAppsAdapter: MiniAppsAdapter // 迷你窗口展示的我的应用

    // Presenter
    private lateinit var presenter: AllAppsPresenter

    // 是不是编辑模式
    private var editMode: Boolean = false

    // 是否是选择模式
    private var selectMode: Boolean = false

    // 是否已保存
    private var saveRequested: Boolean = false

    //历史已配置应用
    private var savedMyApps = ArrayList<App>()
    /**
     * Stays null unless the intent carries "PROJECT"; launchApp passes it unchanged to
     * AppClickHandler.
     */
    private var projectInfo: ProjectInfo? = null

    // app管理
    private var appInfoManager: AppInfoManager? = null

    // apk下载
    private var downloadSubscription: DisposableObserver<Any>? = null
    /**
     * If the service lookup returns null, subscribeDownloadEvents returns early and no download
     * progress is shown.
     */
    private var apkDownloadManager: ApkDownloadManager? = null

    /**
     * Null-safe calls throughout, so logging is simply skipped when the service is missing.
     */
    private var logger: Logger? = null

    /**
     * Non-null only between startAutoRefresh and stopAutoRefresh; a null value means no refresh
     * chain is pending.
     */
    private var refreshHandler: Handler? = null

    // 我的应用
    private var miniMyApps: List<App> = arrayListOf()
    /**
     * Seeds the my-apps grid once in setupViews; later edits live in the adapter and savedMyApps,
     * not here.
     */
    private var initialMyApps = ArrayList<App>()

    /**
     * Runs the setup steps in a fixed order: services, then presenter, intent, views, listeners,
     * data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.work_activity_workbench_config)

        // Fetches the services before the presenter is created and before any view or listener
        // that uses them.
        val componentHolder = WorkComponentHolder.workComponent
        logger = componentHolder.getService(Logger::class.java)
        appInfoManager = componentHolder.getService(AppInfoManager::class.java)
        apkDownloadManager = componentHolder.getService(ApkDownloadManager::class.java)
        presenter = AllAppsPresenter(componentHolder, this)

        // Must run before setupViews, which reads initialMyApps, miniMyApps and selectMode.
        readIntent()
        setupViews()
        setupListeners()
        // Runs after setupViews, so its cancelable settings override the setCancelable(false)
        // applied there and the loading dialog ends up cancelable.
        loadData()

        // Registered with the app-wide LocalBroadcastManager; onDestroy unregisters the same
        // lazily created instance.
        val todoCountReceiverFilter = IntentFilter("zte.broadcast.action.msg_application_notify")
        LocalBroadcastManager.getInstance(BaseApp.instance)
                .registerReceiver(todoCountReceiver, todoCountReceiverFilter)
    }

    /**
     * Fills two separate lists with the same apps: initialMyApps for display and savedMyApps as
     * the committed baseline that change detection compares against.
     */
    private fun readIntent() {
        val intent = intent
        initialMyApps = ArrayList()
        savedMyApps = ArrayList()
        if (intent.hasExtra("PROJECT")) {
            // The cast fails if "PROJECT" holds a value of another type.
            projectInfo = intent.getSerializableExtra("PROJECT") as ProjectInfo
        }
        if (null != intent) { // 已有的应用
            if (intent.hasExtra("LIST_MY_APPS")) {
                val apps = intent.getParcelableArrayListExtra<App>("LIST_MY_APPS")
                // A missing or empty list leaves both lists empty, so the user starts with no apps
                // of their own.
                if (!apps.isNullOrEmpty()) {
                    initialMyApps.addAll(apps)
                    savedMyApps.addAll(apps)
                }
            }
            // 是否是选择模式
            selectMode = intent.getBooleanExtra("SELECT_MODE", false)
        }
        // Derived from savedMyApps so the strip matches the committed state from the start.
        miniMyApps = buildMiniList(savedMyApps) // 初始化
    }

    /**
     * Builds the extra entry that closes a long mini strip, using the same localized label for
     * both names and sysCode "CODE_MORE".
     */
    private fun createAllAppsItem(): App {
        val all = Zapp()
        all.chName = getString(R.string.work_all_apps)
        all.enName = getString(R.string.work_all_apps)
        all.sysCode = "CODE_MORE"
        all.type = ZappType.INTERNAL_LINK
        return App(all)
    }

    /**
     * Keeps only APP-type entries and caps them at six. The extra entry depends on the size of the
     * unfiltered input, so eight apps give the first six plus the "all apps" entry, seven items in
     * all, while exactly six give six and no extra.
     */
    private fun buildMiniList(appItems: List<App>): List<App> {
        val list = Stream.of(appItems)
                .filter { it.type == AppListItem.APP }
                .limit(6).toList()

        if (appItems.size > 6) {
            // Index 6 places the entry right after the six kept apps.
            list.add(6, createAllAppsItem())
        }
        return list
    }

    /**
     * Builds the three lists and wires their clicks; what a click does depends on the adapters'
     * edit mode and on selectMode.
     */
    private fun setupViews() {
        if (this@AllAppsActivity.selectMode) {
            // In select mode only the full list is shown, because the user is picking one app
            // rather than managing their own list.
            workMyAppsLayout.visibility = View.GONE
        }
        val tvRight = workAllAppTopBar.findViewById<View>(R.id.tv_right) as TextView
        tvRight.textSize = 16f
        if (isEditHidden()) {
            // 关闭编辑功能，隐藏按钮
            workAllAppTopBar.setRightTextVisiable(false)
            workEditTxtBtn.visibility = View.GONE
        }

        // 我的应用
        hasConfigAdapter = MyAppsConfigsAdapter(this, MyAppsAdapter.EnumMyAppItemType.NEW)
        workAddedList.layoutManager = GridLayoutManager(this, spanCount)
        workAddedList.itemAnimator = DefaultItemAnimator()
        workAddedList.adapter = hasConfigAdapter
        hasConfigAdapter.updateAll(initialMyApps)

        hasConfigAdapter.setItemClickListener3 {
            val item = it.tag as App
            if (hasConfigAdapter.isEditMode) {
                // The flag is cleared before refreshItem so the full grid redraws the entry as not
                // added.
                item.isInMyAppList = false
                noConfigAdapter.refreshItem(item)
                hasConfigAdapter.removeItem(item)
                hasConfigAdapter.refreshItems()
            } else launchApp(item)
        }
        // 迷你窗口展示的我的应用
        val miniMyAppLayoutManager = LinearLayoutManager(this)
        miniMyAppLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        workAllAppMiniMyApp.layoutManager = miniMyAppLayoutManager
        // item的改变，不会执行动画
        workAllAppMiniMyApp.itemAnimator = null
        miniAppsAdapter = MiniAppsAdapter(this)
        workAllAppMiniMyApp.adapter = miniAppsAdapter
        miniAppsAdapter.updateAll(miniMyApps)
        // Tapping the strip swaps it for the full my-apps grid and the collapse control, then
        // scrolls to the top.
        miniAppsAdapter.setClickListener {
            workAllAppMiniMyApp.visibility = View.GONE
            workAddedList.visibility = View.VISIBLE
            workAllAppCollapseMyApp.visibility = View.VISIBLE
            // Posted 50 ms later instead of run at once, so the scroll acts on the layout after
            // the visibility changes.
            workAllAppScrollView.postDelayed({
                workAllAppScrollView.smoothScrollTo(0, 0)
                workAllAppScrollView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }, 50)
        }
        // Reverses the expand: hides the grid and the collapse control and shows the strip again.
        workAllAppCollapseMyApp.setOnClickListener {
            workAllAppCollapseMyApp.visibility = View.GONE
            workAddedList.visibility = View.GONE
            workAllAppMiniMyApp.visibility = View.VISIBLE
        }

        // 列表
        noConfigAdapter = WorkBenchAllAppsAdapter(this, MyAppsAdapter.EnumMyAppItemType.NEW)
        val gridLayoutManager = GridLayoutManager(this, spanCount)
        workNotAddList.layoutManager = gridLayoutManager
        // Each position is looked up in the adapter's list: a type-0 item spans all 5 columns, any
        // other item takes one.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = noConfigAdapter.list[position]
                return if (item.type == 0) {
                    gridLayoutManager.spanCount
                } else {
                    1
                }
            }
        }

        workNotAddList.adapter = noConfigAdapter
        // Checks in priority order: edit mode toggles membership, select mode returns the app to
        // the caller, and otherwise the app is opened.
        noConfigAdapter.setOnItemClickListener {
            val item = it.tag as App
            if (noConfigAdapter.isEditMode) {
                toggleMyApp(item)
            } else if (selectMode) {
                returnAppResult(item)
            } else {
                launchApp(item)
            }
        }

        // Throws if the dialog was not created by the base class before this point.
        loadingDialog!!.setCancelable(false)
        if (isEditHidden()) {
            // 隐藏一些控件
            workMyAppsLayout.visibility = View.GONE
            workAddedList.visibility = View.GONE
        }
    }

    //选择应用后返回应用信息
    private fun returnAppResult(item: App) {
        val intent = Intent()
        intent.putExtra("AppNameEN", item.zapp.enName)
        intent.putExtra("AppNameCH", item.zapp.chName)
        intent.putExtra("AppID", item.zapp.appId)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Makes the loading dialog cancelable by the back key and by touching outside, then asks the
     * presenter to load.
     */
    private fun loadData() {
        loadingDialog?.apply {
            setCancelable(true)    // 设置是否可以通过返回键取消
            setCanceledOnTouchOutside(true) // 设置在点击Dialog外是否取消Dialog进度条

        }
        presenter.removeDisposed()
    }

    /**
     * Wires the top bar and buttons; several handlers flip editMode and always call applyEditMode
     * right after, so the flag and the UI stay in step.
     */
    private fun setupListeners() {
        // 编辑
        workEditTxtBtn.setOnClickListener {
            editMode = !editMode
            applyEditMode(editMode)
            EventReporter.reportByResId("Work_edit", R.string.work_track_tag_click_my_app_edit)
        }

        // 完成:右侧文字-保存配置
        workAllAppTopBar.setRightTextClickListener(View.OnClickListener {
            if (editMode) {
                if (hasMyAppsChanged()) {
                    val serverIds = collectMyAppServerIds()
                    presenter.updateWorkBenchServiceBar(serverIds)
                } else {
                    editMode = !editMode
                    applyEditMode(editMode)
                }
                refreshMyApps()
            } else {
                editMode = !editMode
                applyEditMode(editMode)
            }
        })

        // 取消:左侧文字
        workAllAppTopBar.setLeftTextClickListener(View.OnClickListener {
            if (hasMyAppsChanged()) {
                hasConfigAdapter.updateAll(savedMyApps)// 刷新
                updateSelectedFlags()
            }
            editMode = !editMode
            applyEditMode(editMode)
            hasConfigAdapter.resetItems()
        })

        // 返回:左侧图片
        workAllAppTopBar.setLeftImageClickListener(View.OnClickListener {
            if (saveRequested) {
                val intent = Intent()
                intent.putParcelableArrayListExtra("LIST_MY_APPS", savedMyApps)
                setResult(RESULT_OK, intent)
            } else {
                setResult(RESULT_CANCELED)
            }
            finish()
        })

        // 重试
        workRetryBtn.setOnClickListener {
            workRetryLayout.visibility = View.GONE
            presenter.removeDisposed()
        }
        // Subscribes once per onCreate; onDestroy disposes it.
        subscribeDownloadEvents()
    }

    /**
     * 刷新我的应用
     */
    private fun refreshMyApps() {
        // Null entries are dropped before the list is trimmed to six apps plus the optional "all
        // apps" entry.
        miniMyApps = buildMiniList(hasConfigAdapter.list.filterNotNull())
        miniAppsAdapter.updateAll(miniMyApps)   // 刷新获取到的我的应用
    }

    /**
     * Calls the presenter on every resume and restarts the 60-second timer, which onPause stops.
     */
    override fun onResume() {
        super.onResume()
        presenter.release()
        startAutoRefresh()
    }

    override fun onPause() {
        super.onPause()
        stopAutoRefresh()
    }

    /**
     * 开始刷新定时器
     */
    @SuppressLint("HandlerLeak")
    private fun startAutoRefresh() {
        // Clears any earlier handler first, so no two message chains ever run at once.
        refreshHandler?.let {
            stopAutoRefresh()
        }
        Log.d("AllAppsActivity", "startAutoRefreshTimer")
        // Each message calls the presenter and queues the next message 60000 ms later, so the
        // chain repeats every minute until stopAutoRefresh removes it.
        refreshHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // 定时刷新
                presenter.release()
                sendEmptyMessageDelayed(0, 60000L)
            }
        }
        refreshHandler!!.sendEmptyMessageDelayed(0, 60000L)
    }

    /**
     * Removes every pending message and drops the handler, which ends the chain.
     */
    private fun stopAutoRefresh() {
        Log.d("AllAppsActivity", "stopAutoRefreshTimer")
        refreshHandler?.removeCallbacksAndMessages(null)
        refreshHandler = null
    }

    /**
     * 根据已保存的我的应用刷新列表中的已添加状态
     */
    private fun updateSelectedFlags() {
        // With an empty list, the flags are left exactly as they were.
        if (noConfigAdapter.list.isEmpty()) {
            return
        }
        // Each app entry is reset to not added, then set to added if any saved app has the same
        // serverId. With saved ids {a, c}, entries a, b and c end up true, false and true. Type-0
        // entries are skipped.
        for (item in noConfigAdapter.list) {
            if (item.type == 0) {
                continue
            }
            val app = item as App

            app.isInMyAppList = false
            // 已保存的应用显示为已添加
            for (savedApp in savedMyApps) {
                if (TextUtils.equals(savedApp.zapp.serverId, app.zapp.serverId)) {
                    app.isInMyAppList = true
                }
            }
        }
        // Redraws the whole grid, since any number of flags may have changed.
        noConfigAdapter.notifyDataSetChanged()
    }

    /**
     * 切换编辑模式
     */
    private fun applyEditMode(editMode: Boolean) {
        // INVISIBLE rather than GONE keeps the tip's space, so the layout below it does not shift
        // when the mode changes.
        workEditTips.visibility = if (editMode) View.VISIBLE else View.INVISIBLE

        // Edit mode shows the full my-apps grid with save and cancel in the top bar. Normal mode
        // shows the strip and the edit button, and hides the grid.
        if (editMode) {
            workEditTxtBtn.visibility = View.GONE
            workAllAppTopBar.setRightText(getString(R.string.work_all_app_save))
            workAllAppTopBar.setRightTextVisiable(true)
            workAllAppTopBar.setLeftImageVisiable(false)
            workAllAppTopBar.setTitleText(getString(R.string.work_all_app_edit))
            workAllAppTopBar.setLeftText(getString(android.R.string.cancel))
            workAllAppMiniMyApp.visibility = View.GONE
            workAllAppCollapseMyApp.visibility = View.GONE
            workAddedList.visibility = View.VISIBLE
            hasConfigAdapter.refreshItems()
        } else {
            workAllAppTopBar.setTitleText(getString(R.string.work_all_app_top_title))
            workEditTxtBtn.visibility = View.VISIBLE
            workAllAppTopBar.setRightTextVisiable(false)
            workAllAppTopBar.setLeftImageVisiable(true)
            workAllAppTopBar.setLeftTextVisiable(false)
            workAllAppMiniMyApp.visibility = View.VISIBLE
            workAddedList.visibility = View.GONE
            workAllAppCollapseMyApp.visibility = View.GONE
        }

        // Both adapters receive the same mode, so clicks in either list branch the same way.
        hasConfigAdapter.setEditMode(editMode)
        noConfigAdapter.setEditMode(editMode)

        // Posted 50 ms later so the scroll runs after the visibility changes above.
        workAllAppScrollView.postDelayed({
            workAllAppScrollView.smoothScrollTo(0, 0)
            workAllAppScrollView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
        }, 50)
    }

    /**
     * Hides the my-apps grid and the collapse control, and shows the retry panel only when the
     * full list has no items yet.
     */
    override fun showLoading() {
        hideProgress()
        workAddedList.visibility = View.GONE
        workAllAppCollapseMyApp.visibility = View.GONE
        if (noConfigAdapter.list.isEmpty()) {
            workRetryLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Marks that a save happened, so back returns RESULT_OK. It then copies the adapter's APP-type
     * entries into savedMyApps as the new baseline and leaves edit mode.
     */
    override fun hideLoading() {
        saveRequested = true
        savedMyApps.clear()
        // Null entries and non-APP entries are dropped, so savedMyApps holds only apps.
        val saveApps = Stream.of(hasConfigAdapter.list.filterNotNull()).filter { it.type == AppListItem.APP }.toList()
        savedMyApps.addAll(saveApps)
        editMode = !editMode
        applyEditMode(editMode)
    }


    /**
     * 添加或删除应用
     *
     * @param item 当前应用
     */
    private fun toggleMyApp(item: App) {
        var hasConfig = false
        if (!hasConfigAdapter.list.isEmpty()) {
            for (app in hasConfigAdapter.list.filterNotNull()) {
                if (app.zapp.serverId == item.zapp.serverId) {
                    hasConfig = true
                }
            }

        }
        if (!hasConfig) {
            // Called before the append, the same as in the cancel handler.
            hasConfigAdapter.resetItems()
            item.isInMyAppList = true
            hasConfigAdapter.appendToTail(item) // 添加
            noConfigAdapter.refreshItem(item)
        } else {
            hasConfigAdapter.removeItemByServerId(item.zapp.serverId)
            item.isInMyAppList = false
            noConfigAdapter.refreshItem(item)
            hasConfigAdapter.refreshItems()
        }
    }

    /**
     * In edit mode with changes, asks whether to save. In edit mode without changes, it only
     * leaves edit mode. Otherwise it finishes with the same result logic as the back image.
     */
    override fun onBackPressedSupport() {
        val appsChanged = hasMyAppsChanged()
        if (editMode && appsChanged) {
            // 当前是编辑模式,并且编辑的有变化，则提示用户是否要保存,
            showSaveDialog()
        } else if (editMode) {
            // 当前是编辑模式，没有变更，则切换回非编辑模式
            editMode = !editMode
            applyEditMode(editMode)
        } else {
            if (saveRequested) {
                val intent = Intent()
                intent.putParcelableArrayListExtra("LIST_MY_APPS", savedMyApps)
                setResult(RESULT_OK, intent)
            } else {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
    }

    /**
     * 是否有变化
     */
    private fun hasMyAppsChanged(): Boolean {
        val currentApps = hasConfigAdapter.list.filterNotNull()
        // A size difference alone means a change, which also covers an empty current list against
        // a non-empty saved one.
        if (currentApps.size != savedMyApps.size) {
            return true
        }
        for (i in currentApps.indices) {
            val currentApp = currentApps[i]
            val savedApp = savedMyApps[i]
            if (!TextUtils.equals(currentApp.zapp.serverId, savedApp.zapp.serverId)) {
                return true
            }
        }
        return false
    }

    /**
     * 启动应用
     *
     * @param item 应用信息
     */
    private fun launchApp(item: App?) {
        if (item == null) {
            return
        }
        val zapp = item.zapp
        val handle = WorkComponentHolder.workComponent
                .getService(AppClickHandler::class.java)
        // Throws if no AppClickHandler service is registered.
        handle!!.onAppClick(this, zapp, projectInfo)
        EventReporter.reportWithPath(String.format("Work_myapp_%s", zapp.sysCode), zapp.chName)

        if ("carrier" != "carrier") {
            MmkvUtils.put("RecentlyUsed", zapp)
            LiveEventBus.get(RecommandAppEvent::class.java).post(RecommandAppEvent(zapp))
        }
    }

    /**
     * 是否保存我的应用
     */
    private fun showSaveDialog() {
        val savePromptDialog = CommonDialog(this@AllAppsActivity, true, true)
        savePromptDialog.apply {
            setTitleVisible(false)
            setContent(getString(R.string.work_all_app_tips_config_save_prompt))
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // Save sends the server ids to the presenter and leaves editMode set; hideLoading
            // switches it off afterwards.
            setSureListener(CommonDialog.OnButtonClickListener {
                val ids = collectMyAppServerIds()
                presenter.updateWorkBenchServiceBar(ids)
                dismiss()
            })
            // Discard restores the list and the added flags from savedMyApps, then leaves edit
            // mode.
            setCancelListener(CommonDialog.OnButtonClickListener {
                hasConfigAdapter.updateAll(savedMyApps)
                updateSelectedFlags()
                editMode = !editMode
                applyEditMode(editMode)
                dismiss()
            })
            show()
        }
    }

    /**
     * An empty list only calls showProgress and leaves the current grid as it is.
     */
    override fun showAllApps(appItems: List<AppListItem<*>>) {
        if (appItems.isEmpty()) {
            showProgress()
        } else {
            applyAppItems(appItems)
        }
    }

    override fun showFrequentApps(appItems: List<AppListItem<*>>) {
        WorkLogger.info("AllAppsActivity", "showAppItems ${appItems.size}")
        hideProgress()
        applyAppItems(appItems)
    }

    /**
     * Synchronized on the activity, so two deliveries never rewrite the added flags at the same
     * time.
     */
    @Synchronized
    private fun applyAppItems(appItems: List<AppListItem<*>>) {
        workRetryLayout.visibility = View.GONE
        // With no apps of the user's own, the items are shown as given and their added flags are
        // not touched.
        if (hasConfigAdapter.list.isEmpty()) {
            noConfigAdapter.updateAll(appItems)
        } else {
            val hasConfigApps = hasConfigAdapter.list.filterNotNull()
            // Each app entry is reset, then marked added when its serverId matches an entry in my
            // apps; the inner loop stops at the first match. Type-0 entries are skipped.
            for (item in appItems) {
                if (item.type == 0) {
                    continue
                }
                val app = item as App
                app.isInMyAppList = false
                // 我的应用中的应用显示为已添加
                for (myApp in hasConfigApps) {
                    if (app.zapp.serverId == myApp.zapp.serverId) {
                        app.isInMyAppList = true
                        break
                    }
                }
            }
            noConfigAdapter.updateAll(appItems)
        }
    }

    /**
     * 收集选择的应用
     *
     * @return 服务端应用的id集合
     */
    private fun collectMyAppServerIds(): List<String> {
        val myApps = hasConfigAdapter.list.filterNotNull()
        val collection = ArrayList<String>(myApps.size)
        for (app in myApps) {
            collection.add(app.zapp.serverId)
        }

        return collection
    }

    private fun isEditHidden(): Boolean = false


    /**
     * Passes the same id and progress to both adapters, since one app can appear in both lists.
     */
    fun onDownloadProgress(progressEvent: DownloadProgressEvent) {
        logger?.verbose("AllAppsActivity", "onDownloadProgress updateItemProgress $progressEvent")
        hasConfigAdapter.updateDownloadProgress(progressEvent.id, progressEvent.progress)
        noConfigAdapter.updateDownloadProgress(progressEvent.id, progressEvent.progress)
    }

    /**
     * Updates both lists, then installs from the saved file path; this throws if AppInfoManager
     * was not found in onCreate.
     */
    fun onDownloadSuccess(successEvent: DownloadSuccessEvent) {
        logger?.debug("AllAppsActivity", "onDownloadSuccess updateItemSuccess $successEvent")
        hasConfigAdapter.finishDownload(successEvent.id)
        noConfigAdapter.stopDownload(successEvent.id)
        appInfoManager!!.installApp(successEvent.savePath)
    }


    /**
     * Clears the download state in both lists before the failure message is shown.
     */
    fun onDownloadFailure(failureEvent: DownloadFailureEvent) {
        hasConfigAdapter.cancelDownload(failureEvent.id)
        noConfigAdapter.cancelDownload(failureEvent.id)
        logger?.warn("AllAppsActivity", "onDownloadFailure updateItemFailure " + failureEvent.id)
        showToast(R.string.work_download_apk_failure)
    }

    /**
     * Each event is routed by its runtime type to the matching handler; other types are ignored.
     */
    private fun subscribeDownloadEvents() {
        val manager = apkDownloadManager ?: return
        // throttleLatest passes at most one event per 90 ms window for each download id and keeps
        // the latest, so a download's last event is never dropped. Subscribing on io and
        // observing on the main thread lets the handlers touch the adapters.
        downloadSubscription = manager.getThrottledEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableObserver<Any>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: Any) {
                        if (t is DownloadFailureEvent) {
                            onDownloadFailure(t)
                        } else if (t is DownloadProgressEvent) {
                            onDownloadProgress(t)
                        } else if (t is DownloadSuccessEvent) {
                            onDownloadSuccess(t)
                        }
                    }

                    // Errors are only logged. After onError the stream ends, so no further
                    // download updates arrive.
                    override fun onError(e: Throwable) {
                        logger?.error("SubcWorkBench", "downloadEventListener onError ", e)
                    }
                })
    }


    /**
     * Disposes the download subscription and unregisters the receiver before the base class tears
     * down.
     */
    override fun onDestroy() {
        downloadSubscription?.dispose()

        LocalBroadcastManager.getInstance(BaseApp.instance).unregisterReceiver(todoCountReceiver)
        super.onDestroy()
    }

    /**
     * Lazy, so registration and unregistration get the same instance.
     */
    private val todoCountReceiver: BroadcastReceiver by lazy { AllAppTodoCountReceiver() }

    private inner class AllAppTodoCountReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (null != intent) {
                // Reacts only when the int extra equals 1; a missing extra reads as -1 and is
                // ignored.
                if (intent.getIntExtra("zte.msg.type.update_todo_count", -1) == 1) {
                    WorkLogger.debug("AllAppsActivity", "[Notify] Msg todo count notify.")
                    presenter.release()
                }
            }
        }
    }

    companion object
}
