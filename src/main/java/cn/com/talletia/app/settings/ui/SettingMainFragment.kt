/*
 * Shows the personal settings tab: a navigation header with the user's avatar, name, account name,
 * signature, department and a horizontal row of decorations, plus top and bottom menus that open
 * favorites, message settings, general settings, bug report, about, enterprise switching and
 * logout. Other modules are reached through ARouter service lookups that resolve lazily on first
 * use. Account details are fetched with RxJava on an IO thread and written into the header views
 * on the main thread, both when the view is created and whenever the tab becomes visible. Every
 * subscription goes into one composite that is cleared when the view is destroyed. A successful
 * logout only sets a flag, and the hosting activity is finished in the next onPause.
 */
package cn.com.talletia.app.settings.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.IAccountServer
import cn.com.talletia.android.util.StatusBarUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.utils.AppLogger
import cn.com.talletia.app.zteaccount.DecorationPresenter
import cn.com.talletia.app.zteaccount.decoration.DecorationInfo
import cn.com.talletia.app.zteaccount.decoration.DecorationRvAdapter
import cn.com.talletia.app.zteaccount.decoration.IDecorationView
import cn.com.talletia.app.zteaccount.decoration.PersonZappInfoDetail
import cn.com.talletia.framework.base.mvp.PresentationFragment
import cn.com.talletia.framework.base.templates.TabSortable
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.account.AccountDisplayDetails
import cn.com.talletia.router.account.AccountInterface
import cn.com.talletia.router.favorite.FavoriteInterface
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.settings.SettingInterface
import cn.com.talletia.router.userhead.UserHeadImageInterFace
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog
import cn.com.talletia.zui.widgets.view.AppTopBarHead

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.navigation.NavigationView
import com.talletia.ztetransiturl.bean.RNParamInfo

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_settings.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.toast

/**
 * Serves as its own listener for both navigation menus and as the decoration view handed to
 * DecorationPresenter.
 */
class SettingMainFragment: PresentationFragment(),IDecorationView, TabSortable ,NavigationView.OnNavigationItemSelectedListener{
    /**
     * Header views are looked up in onViewCreated from the top navigation's first header view;
     * they stay null until then, so every use goes through a safe call.
     */
    private var avatarImage:ImageView? = null
    private var nameText:TextView? = null
    private var accountNameText:TextView? = null
    private var signatureText:TextView? = null
    private var departmentText:TextView? = null
    private var decorationList: RecyclerView? = null
    private var decorationAdapter: DecorationRvAdapter? = null
    private var decorationsLoaded = false

    /**
     * Resolved through ARouter on first access and then reused; the lookup is logged with the
     * service's class name, or null, and a short stack trace.
     */
    private val settingService:SettingInterface? by lazy {
        /* 获取Settings服务接口 */
        val service = ARouter.getInstance().build("/cn_com_talletia_settings/settingService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_settings/settingService = " +
                (if (service != null) service.javaClass.simpleName else "null") + ", " + StackTraceUtils.formatStackTrace(3))
        service as SettingInterface
    }


    /**
     * Source of the account display details that loadAccountInfo subscribes to.
     */
    private val userService:AccountInterface? by lazy {
        /* 获取Account服务接口 */
        val service = ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_account/accountService = " +
                (if (service != null) service.javaClass.simpleName else "null") + ", " + StackTraceUtils.formatStackTrace(3))
        service as AccountInterface
    }

    private val accountService: IAccountServer by lazy {
        AccountApiUtils.getServer()
    }

    /**
     * Created in onViewCreated; onSupportVisible and the decoration click listener call it, so
     * they rely on the view having been created first.
     */
    private lateinit var mPresenter: DecorationPresenter
    /**
     * Set by handleLogoutResult on success and consumed once by onPause, which finishes the
     * activity and resets it.
     */
    private var logoutSucceeded = false
    /**
     * Tab position reported by getPriority; newInstance sets it and onCreate restores it from the
     * arguments.
     */
    private var tabIndex = 0


    fun reset() {

    }

    /**
     * Reports the tab index as this tab's sort priority, so tab 0 sorts with priority 0.
     */
    override fun getPriority(): Int {
        AppLogger.debug("TabHomeSortable", "index=$tabIndex")
        return tabIndex
    }

    fun setTabIndex( index:Int) {
        this.tabIndex = index
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The framework recreates fragments through the no-argument constructor, so the index is
        // read back from the arguments bundle that newInstance filled; without an "index" key the
        // current value is kept.
        arguments?.let { tabIndex = it.getInt("index", tabIndex) }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.info(TAG,"onViewCreated")
        // The presenter is created first because the decoration click listener and the title
        // update below both call it.
        mPresenter = DecorationPresenter(this)
        // All header widgets live in the top navigation's first header view, not in the fragment
        // layout itself.
        val header = settingNavTop.getHeaderView(0)

        avatarImage = header.findViewById(R.id.settingNavAvatarImg)
        nameText = header.findViewById(R.id.settingNavName)
        accountNameText = header.findViewById(R.id.settingNavAccountName)
        signatureText = header.findViewById(R.id.settingSignature)
        departmentText = header.findViewById(R.id.department)
        decorationList = header.findViewById(R.id.settingDecoration)
        // Must run after decorationList is assigned, or the safe calls inside would leave the list
        // without a layout manager or adapter.
        initDecorationList()
        settingService?.registerCache(File(BaseApp.instance.cacheDir, "test_delete"))

        // Runs after the lookups above because it writes into nameText and the other header views.
        loadAccountInfo()
        // Hands the current user number to the presenter.
        mPresenter.onTitleChanged(AccountApiUtils.getCurrUserNo())

        //设置菜单、头像等监听器
        bindListeners()

    }

    /**
     * Does nothing when the fragment has no context, which leaves decorationAdapter null;
     * onSupportVisible checks for that.
     */
    private fun initDecorationList() {
        context?.let {context->
            //初始化装饰View,如果没有身份信息、勋章等数据时不显示此view
            decorationAdapter = DecorationRvAdapter(context, true)
            decorationList?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            decorationList?.adapter = decorationAdapter
            // On a tap, the presenter first receives the item's image, then the item's app is
            // opened; with no openViewInfo or no appInfo, a failure toast is shown and the error
            // is logged instead.
            decorationAdapter!!.listener = object : DecorationRvAdapter.OpenViewListener {
                override fun onOpenView(position: Int, openViewInfo: DecorationInfo.OpenViewInfo?, img: String?) {
                    decorationsLoaded = true
                    mPresenter.onContentChanged(img)
                    val appInfo = openViewInfo?.appInfo
                    if (null == appInfo) {
                        toast(R.string.app_open_fail)
                        AppLogger.error(TAG,"[onQueryDecorationSuccess] appInfo = null")
                        return
                    }
                    openDecorationApp(appInfo, openViewInfo, context)
                }
            }
        }
    }

    /**
     * Opens a decoration's app through the React Native route only when both appId and packageName
     * are non-empty; otherwise the tap has no further effect.
     */
    private fun openDecorationApp(appInfo: PersonZappInfoDetail, openViewInfo: DecorationInfo.OpenViewInfo?, context: Context) {
        if (!TextUtils.isEmpty(appInfo.appId) && !TextUtils.isEmpty(appInfo.packageName)) {
            // A missing appIcon, appName or appNameEn is passed on empty, and a missing
            // openViewInfo.param as an empty map.
            val rnParamInfo = RNParamInfo(appInfo.appId!!, appInfo.appIcon ?: "", appInfo.appName ?: "", appInfo.appNameEn ?: "", appInfo.packageName!!, false, "iCenterDecoration", GsonUtils.toJson2(openViewInfo?.param ?: emptyMap<String, String>()))
            val callback: NavigationCallback? = null
            val navContext: Context? = null
            Logger2.debug("Router", "[startNavigation]: /cn_com_talletia_rn/rn/rnservice, " + StackTraceUtils.formatStackTrace(3))
            // Navigates with a null context and no callback; the parameter object rides along
            // under "rn_param" for the target to read.
            val postcard: Postcard = ARouter.getInstance().build("/cn_com_talletia_rn/rn/rnservice")
            postcard.withObject("rn_param", rnParamInfo)
            postcard.navigation(navContext, callback)

            /*  ctyun 版本不上报装饰点击数据  */
            if ("ctyun" == "ctyun") {
                return
            }
            val param = openViewInfo?.param
            val level = param!!["level"]
            TrackAgentManager.getInstance()?.addWithEmployTrackAgent(context, "Setting_medal_$level", level, "/iCenter/", "")
        }
    }

    /**
     * Both the top and the bottom menu report to onNavigationItemSelected, so item ids from either
     * menu go through the same when-branch.
     */
    private fun bindListeners() {
        val navigationView:NavigationView = settingNavTop
        navigationView.setNavigationItemSelectedListener(this)

        val bottomNav:NavigationView = settingNavBottom

        bottomNav.setNavigationItemSelectedListener(this)

        //设置头像的点击监听器，点击头像时跳转到头像编辑页
        avatarImage?.setOnClickListener {
            // The editor is started through the activity with this fragment as the source, so its
            // result comes back to this fragment's onActivityResult under headIconRequestCode.
            if (context is Activity) {
                activity?.startActivityFromFragment(this@SettingMainFragment,
                        Intent(context, SettingPersonalInfoActivity::class.java),
                        headIconRequestCode)
            }
        }
    }

    private fun loadAccountInfo() {
        System.out.println("loadAccountInfo")
        // Each call adds a new subscription to disposables; all of them are dropped together in
        // onDestroyView, so a result arriving after the view is gone is not delivered.
        disposables.add(userService!!.getAccountDisplayDetails()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<AccountDisplayDetails> { info ->
                            if (info.mainInfo?.headIcon != null) {
                                headIconUrl = info.mainInfo?.headIcon!!
                                context?.let { ctx ->
                                    AppTopBarHead.UpdateReceiver.updateAvatar(ctx, headIconUrl)
                                    userHeadService.saveUserHeadUrl(AccountApiUtils.getCurrUserNo(), headIconUrl)
                                    userHeadService.fillUserHead(ctx, AccountApiUtils.getCurrUserNo(), avatarImage)
                                }
                            }
                            // Name and account name are assigned even when null, which clears the
                            // text.
                            nameText?.text = info.mainInfo?.name
                            accountNameText?.text = info.mainInfo?.accountName
                            accountId = info.mainInfo?.accountId
                            val userExtendInfo = info.extendInfo
                            // Only the "signature" and "deptFullName" codes are shown and other
                            // codes are ignored; if a code repeats, the last entry wins, and a
                            // null extendInfo leaves both fields as they were.
                            userExtendInfo?.forEach {
                                if (it.code=="signature") {
                                    signatureText?.text = it.value
                                }else if (it.code=="deptFullName") {
                                    departmentText?.text = it.value
                                }
                            }
                },
                        io.reactivex.functions.Consumer<Throwable> { AppLogger.error(TAG, "[loadAccountInfo] failed: " + it.message) }
                ))
    }

    override fun onPause() {
        super.onPause()
        // After a successful logout, finishing happens here; the flag is reset so a later pause
        // does not finish again.
        if (logoutSucceeded) {
            activity?.finish()
            logoutSucceeded = false
        }
    }

    /**
     * 处理注销结果
     * @param logoutOk 注销结果，true表示注销成功，否则失败
     */
    private fun handleLogoutResult(logoutOk: Boolean?) {
        // Comparing with true treats both false and null as failure, which shows the error toast.
        if (true == logoutOk) {
            //注销成功，在 onPause 中关闭页面
            logoutSucceeded = true
        } else {
            activity?.let {
                val toast = Toast.makeText(it, R.string.app_log_login_out_error, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        AppLogger.info(TAG,"onHiddenChanged："+hidden)

    }
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Skipped when the fragment is not attached, since the code below needs the presenter and
        // views.
        if (!isAdded)
            return

        // Account details are reloaded on every return to this tab, so changes made elsewhere show
        // up.
        loadAccountInfo()
        AppLogger.info(TAG,"onSupportVisible")
        // The decoration row is hidden only when the adapter exists and its list is non-null and
        // empty; a null list leaves the visibility unchanged.
        if(decorationAdapter != null){
            if(decorationAdapter!!.list?.isEmpty() == true){
                decorationList!!.visibility = View.GONE
            }
        }
        val currentActivity = activity
        mPresenter.onTitleChanged(AccountApiUtils.getCurrUserNo())
        // Pushes the scroll view below the status bar when attached to an activity.
        if (currentActivity is Activity) {
            StatusBarUtils.addMarginTopEqualStatusBarHeight(settingScrollView)
        }
    }
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        AppLogger.info(TAG,"onSupportInvisible")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.info(TAG,"onDestroyView")
        // clear() rather than dispose() keeps the composite usable, so loadAccountInfo can add
        // subscriptions again if the view is recreated.
        disposables.clear()
    }

    /**
     * Request code shared by the avatar click in bindListeners and the check in onActivityResult.
     */
    private val headIconRequestCode = 0x1001
    /**
     * Holds every account-info subscription for the fragment's lifetime.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Last head icon URL received from the account details; starts empty.
     */
    private var headIconUrl = ""

    /**
     * Resolved on first use; stores the current user's head URL and draws it into an ImageView.
     */
    private val userHeadService:UserHeadImageInterFace by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_user_head/UserHeadImageService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_user_head/UserHeadImageService = " +
                (if (service != null) service.javaClass.simpleName else "null") + ", " + StackTraceUtils.formatStackTrace(3))
        service as UserHeadImageInterFace
    }

    /**
     * Used only by the message settings menu item.
     */
    private val messageService: IMessageInterface? by lazy {/* 获取Message服务接口 */
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = " +
                (if (service != null) service.javaClass.simpleName else "null") + ", " + StackTraceUtils.formatStackTrace(3))
        service as IMessageInterface
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the avatar editor is handled; other request codes, a
        // cancel or a null data intent are ignored.
        if (requestCode == headIconRequestCode && resultCode == Activity.RESULT_OK) {
            data?.let {
                // The returned file path is saved and shown in the same three places that
                // loadAccountInfo updates with a head icon URL.
                val path = it.getStringExtra("headIconFilePath")
                context?.apply {
                    AppTopBarHead.UpdateReceiver.updateAvatar(this,path!!)
                    userHeadService.saveUserHeadUrl(AccountApiUtils.getCurrUserNo(),path)
                    userHeadService.fillUserHead(this,AccountApiUtils.getCurrUserNo(),avatarImage)
                }
                AppLogger.info(TAG,"path:" + path)
            }
        }
    }

    private var accountId: String? = ""

    private var decorations: List<DecorationInfo> = ArrayList()

    /**
     * Maps a menu item id to its screen; unknown ids are only logged.
     */
    private fun handleNavigationItem(idRes: Int) {
        when (idRes) {
            R.id.settingNavItemFavorite -> {
                // Unlike the other services, the favorites service is looked up again through
                // ARouter on every tap instead of being cached.
                val service = ARouter.getInstance().build("/com_example_ztefavorite/favoriteservice").navigation()
                Logger2.info("Router", "[getRouterService]: /com_example_ztefavorite/favoriteservice = " +
                        (if (service != null) service.javaClass.simpleName else "null") + ", " + StackTraceUtils.formatStackTrace(3))
                val favoriteService:FavoriteInterface = service as FavoriteInterface
                favoriteService.startFavoriteActivity()
            }
            R.id.settingNavItemMsg -> {
                // requireActivity throws if the fragment is detached, whereas the other branches
                // do nothing without a context.
                messageService?.gotoMessageSetting(requireActivity())
            }
            R.id.settingNavItemGeneral -> {
                // Activities here are started with no extras.
                context?.let {
                    AnkoInternals.internalStartActivity(it,
                            SettingGeneralActivity::class.java, arrayOf())
                }
            }
            R.id.settingNavItemUploadLog -> {
                context?.let {
                    AnkoInternals.internalStartActivity(it,
                            SettingBugReportActivity::class.java, arrayOf())
                }
            }
            R.id.settingNavItemAbout -> {
                context?.let {
                    AnkoInternals.internalStartActivity(it,
                            SettingAboutActivity::class.java, arrayOf())
                }
            }
            // Logout asks for confirmation first.
            R.id.settingNavItemExit -> showLogoutTip()

            R.id.settingNavItemSwitch -> {
                startEnterpriseActivity()/* 跳转到切换企业页面 */
            }

            else -> AppLogger.info(TAG,"Unknown navigation item")
        }
    }

    /**
     * 启动企业切换界面
     */
    private fun startEnterpriseActivity() {
        // Opens EnterpriseActivity with no extras when a context is available.
        context?.let {
            AnkoInternals.internalStartActivity(it,
                    EnterpriseActivity::class.java, arrayOf())
        }
    }

    /**
     * Shows a cancel/confirm dialog and does nothing without a context.
     */
    private fun showLogoutTip() {
        context?.let { ctx ->
            val confirmDialog = ConfirmDialog(ctx).configure {
                leftText = ctx.getString(R.string.ui_confirm_dialog_cancel)
                rightText = ctx.getString(R.string.ui_confirm_dialog_confirm)
                rightClick = View.OnClickListener {
                    // Logout runs synchronously on the clicked view's context, and its result
                    // decides between the deferred finish and the error toast; the dialog is
                    // dismissed either way.
                    val logoutOk = AccountApiUtils.getServer().logout(it.context)
                    handleLogoutResult(logoutOk)
                    dialog.dismiss()
                }
                // Cancel only dismisses the dialog.
                leftClick = View.OnClickListener { dialog.dismiss() }
            }
            confirmDialog.showContent(msg = ctx.getString(R.string.setting_exit_confirm))
        }

    }

    /**
     * Returning true for every item, unknown ones included, tells NavigationView to show the item
     * as selected.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        handleNavigationItem(menuItem.itemId)
        return true
    }

    companion object Factory {
        /**
         * Stores the index both in the field for immediate use and in the arguments bundle, which
         * survives recreation and is read back in onCreate; for example, newInstance(2) yields
         * priority 2.
         */
        fun newInstance(index: Int): SettingMainFragment {
            val fragment = SettingMainFragment()
            fragment.arguments = bundleOf("index" to index)
            fragment.setTabIndex(index)
            return fragment
        }
    }

}
