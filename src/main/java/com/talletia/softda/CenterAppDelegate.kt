/*
 * Tracks every activity of the app and redirects the user to the login or home screens as login
 * state, language and memory pressure change, while forwarding login, logout and language events
 * to the composite's modules. onCreate must run first: it registers activity lifecycle callbacks,
 * sets up Sentry, and subscribes forever to the account status stream and to the LanguageEvent and
 * AccountEvent buses. Four pieces of state tie the flows together: activityList holds weak
 * references to tracked activities, lastActivityName names the page to keep,
 * activityNamesToFinishOnPause queues pages to close at their next pause, and hasAccountLogin
 * records whether a login succeeded.
 */
package com.talletia.softda

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import cn.com.talletia.account.Account
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.AccountEvent
import cn.com.talletia.account.LoginStatus
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.account.ui.LoginActivity
import cn.com.talletia.account.ui.LoginPrivacyActivity
import cn.com.talletia.android.track.TrackAgent
import cn.com.talletia.android.util.AppUtils
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.base.data.eventbus.LanguageEvent
import cn.com.talletia.app.base.logger.device.DeviceInfoCollect
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.base.ui.delegate.CompositeAppDelegate
import cn.com.talletia.emp.security.device.widget.DeviceUpdateWebActivity
import cn.com.talletia.framework.base.NavigationCallbackAdapter
import cn.com.talletia.framework.base.AppContext
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.zmail.lib.calendar.ui.PolytechnicActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.talletia.softda.appservice.router.AppServices
import com.talletia.softda.moa.StartActivity
import com.talletia.softda.moa.pubaccount.activity.PubAccMsgActivity
import com.talletia.softda.modules.message.chat.ChatActivity
import com.talletia.softda.sdk.util.TimeUtil
import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity
import com.talletia.softda.ui.HomeActivity
import com.talletia.softda.util.AppInitService
import com.talletia.softda.util.AppLogger
import com.talletia.softda.util.WatermarkInitializer
import com.talletia.softda.work_notify.view.WorkNotifyListActivity
import io.reactivex.disposables.CompositeDisposable
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.core.Scope
import io.sentry.core.ScopeCallback
import io.sentry.core.Sentry
import io.sentry.core.SentryOptions
import io.sentry.core.protocol.User
import java.lang.ref.WeakReference
import kotlin.system.exitProcess

/**
 * Open so an application-specific subclass can extend it; login and logout handling is layered on
 * the module dispatch that CompositeAppDelegate provides through modules.
 */
open class CenterAppDelegate : CompositeAppDelegate() {
    /**
     * Set true on an AccountEvent Success and false on Cancel or when login is cancelled from a
     * boot page; onLogout runs only while it is true, so a Cancel before any login, or a second
     * Cancel, does nothing.
     */
    private var hasAccountLogin: Boolean = false

    fun setHasAccountLogin(hasLogin: Boolean) {
        hasAccountLogin = hasLogin
    }
    fun isAccountLoggedIn(): Boolean = hasAccountLogin

    /**
     * Canonical class name of the page treated as current. It is set on create, on resume and by
     * the account check, and read to decide which page survives a mass finish and whether the
     * login page is on top. reloadLogin clears it when the process is in the background.
     */
    private var lastActivityName: String? = null

    /** 离开程序页面时，关闭该程序页面 */
    private val activityNamesToFinishOnPause = ArrayList<String>()
    /**
     * Returns the live list rather than a copy, so a caller that adds a name here queues that page
     * for finishing at its next pause.
     */
    fun getActivityNamesToFinishOnPause(): ArrayList<String> {
        return activityNamesToFinishOnPause
    }

    /**
     * Weak references, so tracking never keeps a destroyed activity in memory; loops skip entries
     * whose referent is gone. onActivityCreated inserts at index 0, while addActivityToList
     * appends, so the order is not strictly creation order.
     */
    private val activityList: MutableList<WeakReference<Activity>> = ArrayList<WeakReference<Activity>>()

    companion object {
        /** 创建了窗口，读取账户信息的时候，没有账户信息需要跳转到登录页面，跳转登录页面之后不需要创建窗口的list */
        private val keepAliveActivityNames: ArrayList<String> = arrayListOf(
            StartActivity::class.java.simpleName,
            LoginActivity::class.java.simpleName,
            LoginPrivacyActivity::class.java.simpleName,
            "BridgeActivity",
            "CaptureActivity",
            ChatActivity::class.java.simpleName,
            PubAccMsgActivity::class.java.simpleName,
            UcspConferenceActivity::class.java.simpleName,
            WorkNotifyListActivity::class.java.simpleName,
            DeviceUpdateWebActivity::class.java.simpleName
        )

        // Matched against simple names in onActivityStarted: these pages skip the SSO check and
        // are not added to activityList at start, though onActivityResumed still tracks them.
        private val loginActivityNames : ArrayList<String> = arrayListOf(
            StartActivity::class.java.simpleName,
            LoginActivity::class.java.simpleName,
            LoginPrivacyActivity::class.java.simpleName,
            "BridgeActivity",
            PolytechnicActivity::class.java.simpleName,
            "CaptureActivity",
            DeviceUpdateWebActivity::class.java.simpleName
        )

        // Canonical names, compared with lastActivityName; a login Cancel while one of these is
        // current sends the user back through reloadLogin.
        private  val canonicalLoginActivityNames : ArrayList<String> = arrayListOf(
            StartActivity::class.java.canonicalName,
            LoginPrivacyActivity::class.java.canonicalName
            )
    }

    /**
     * Created in the init block and disposed in onTerminate.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    /**
     * Hands a fixed DSN to Sentry during init. configure casts the options to
     * SentryAndroidOptions, so passing any other SentryOptions subtype throws ClassCastException.
     */
    internal class DsnConfiguration<T : SentryOptions>(val dsn: String) : Sentry.OptionsConfiguration<T> {
        override fun configure(options: T) {
            applyDsn(options as SentryAndroidOptions)
        }

        private fun applyDsn(options: SentryAndroidOptions) {
            options.setDsn(dsn)
        }
    }

    init {
        // At construction the lateinit field has not been assigned yet, so this block creates the
        // disposable.
        if (!::compositeDisposable.isInitialized) {
            compositeDisposable = CompositeDisposable()
        }
    }

    /**
     * Order matters: lifecycle callbacks are registered before anything else so the first
     * activities are tracked, and Sentry is initialised before the scope tag and user are set on
     * it.
     */
    override fun onCreate(base: Application) {
        super.onCreate(base)
        //registerLifecycleCallbacks
        registerLifecycleCallbacks(base)
        SentryAndroid.init(base, DsnConfiguration("http://SENTRY_PUBLIC_KEY@sentry.example:8885/43"))
        Sentry.configureScope(ChannelScopeCallback)
        //账号模块的登录态 未观察到activity事件前的登录结果前（等待启动页检测完SSO效果）放行
        AccountApiUtils.getServer().liveAccountStatus().observeForever { accountStatus ->
            val hasLogin = accountStatus?.status is LoginStatus.Success

            // Runs for every status change for the life of the process. A Success attaches the
            // account to Sentry events; a Cancel only matters when a boot page is current.
            val status = accountStatus?.status
            AppLogger.info("ICenterAppDelegate", "handleLoginResult---hasLogin->$hasLogin, $status, ${lastActivityName}")

            if(status is LoginStatus.Success){
                var _user=User()
                // Uses the Chinese name, falling back to the English one; if both are null the
                // username is null.
                _user.setUsername(status.account?.nameZn?:status.account?.nameEn)
                _user.setId(status.account?.userId)
                Sentry.setUser(_user)
            }

            // Example: lastActivityName is com.talletia.softda.moa.StartActivity and status is
            // Cancel, so hasAccountLogin becomes false and reloadLogin runs with no extra pages
            // held, finishing the other tracked pages and opening login again.
            if (canonicalLoginActivityNames.contains(lastActivityName) && status is LoginStatus.Cancel) {
                //处于boot 则此状态将取消了登录页 回到启动页
                setHasAccountLogin(false)
                reloadLogin(AppContext.getApplication())
            }

        }
        val liveLanguage: Observable<LanguageEvent> = LiveEventBus
            .get(LanguageEvent::class.java)
        liveLanguage.observeForever(object :Observer<LanguageEvent> {
            override fun onChanged(event: LanguageEvent) {
                AppLogger.debug("account", "LanguageEvent changed: ${event.language}")

                //通知各模块语言已切换
                modules.forEach {
                    // Modules are told first, so their state reflects the new language before
                    // pages are refreshed or finished below.
                    it.dispatchChangeLanguage(base)
                }
                if ("partner" != "partner") {
                    WatermarkInitializer.initWatermark()
                }

                //关闭当前页面以外的页面，支持语言切换的页面只刷新不关闭
                val holdCanonicalActs = arrayOf(lastActivityName)
                // Only the current page is held here; pages that handle language changes
                // themselves are kept by the check inside the loop.
                AppLogger.debug("ICenterAppDelegate",
                        "finishActivityWithOut[" + holdCanonicalActs + "], ${StackTraceUtils.formatStackTrace(2)}")
                // Example: tracked pages A (current), B (a LanguageChangeHandler) and C (neither).
                // A is kept, B gets onLanguageChanged and is kept, C is finished and removed. The
                // loop runs under the list's lock.
                synchronized(activityList) {
                    val iterator = activityList.iterator()
                    while (iterator.hasNext()) {
                        val activityRef = iterator.next()
                        // Entries whose activity was collected are skipped but stay in the list.
                        var act: Activity? = activityRef.get() ?: continue
                        val isLanguageHandler = act is LanguageUtils.LanguageChangeHandler
                        if (isLanguageHandler) {
                            (act as LanguageUtils.LanguageChangeHandler).onLanguageChanged()
                        }
                        val isNotHoldAct: Boolean = !isLanguageHandler && !holdCanonicalActs.contains(act!!.javaClass.canonicalName)
                        AppLogger.debug("ICenterAppDelegate",
                                "activity[" + AccountApiUtils + "] itName: " + act!!.javaClass.canonicalName
                                        + ", isNotHoldAct: " + isNotHoldAct + ")")
                        // Clearing the local reference marks the page as one to keep, so the
                        // finish branch below is skipped.
                        if (!isNotHoldAct) act = null
                        if (act != null) {
                            AppLogger.debug("ICenterAppDelegate",
                                    "activity[" + act + "] finish: size(" + activityList.size + ").")
                            act.finish()
                            activityRef.clear()
                            iterator.remove()
                        }
                    }
                }
                // After pruning, home is opened again; reloadHome2 also queues the current page to
                // close once it pauses.
                reloadHome2(AppContext.getApplication())
            }

        })


        val liveAccount : Observable<AccountEvent> = LiveEventBus
                .get(AccountEvent::class.java)
        // Success sets the flag, dispatches login to modules, asks for the URL transit domains and
        // starts tracking. Cancel dispatches logout only if a login was recorded.
        liveAccount.observeForever(Observer<AccountEvent> { accountEvent ->
            val accountStatus = accountEvent.accountStatus
            AppLogger.debug("ICenterAppDelegate", "Account changed: ${accountStatus.status as LoginStatus}, ${accountStatus.data as Account?}")
            val status = accountStatus.status
            if(status is LoginStatus.Success){
                //用户登录成功
                AppLogger.debug("ICenterAppDelegate", "[Start] AccountEvent onUserLogin")
                setHasAccountLogin(true)
                onUserLogin(base)
                //收到账号登录事件后，初始化水印设置
                AppLogger.debug("ICenterAppDelegate", "[Start] AccountEvent onUserLogin watermarkInit")
                if ("partner" != "partner") {
                    WatermarkInitializer.initWatermark()
                }
                // the domains whose links the URL transit service translates
                AppServices.getUrlTransitService()?.getOtherDomain()
                AppLogger.debug("ICenterAppDelegate", "[Start] AccountEvent onUserLogin trackInit")
                // Must follow login: initTrack reads the current user number.
                initTrack()
                AppLogger.debug("ICenterAppDelegate", "[Start] AccountEvent onUserLogin Completed")
            }else if(status is LoginStatus.Cancel){
                AppLogger.debug("ICenterAppDelegate", "AccountEvent onLogout, hasAccountLogin=$hasAccountLogin")
                if (hasAccountLogin) {
                    setHasAccountLogin(false)
                    onLogout(base)
                }
            }
        })


    }

    /**
     * Forwards login to every module in the composite.
     */
    override fun onUserLogin(base: Application) {
        modules.forEach {
            it.dispatchUserLogin(base)
        }
    }

    /**
     * Modules are told first, then the login flow is reopened with no extra pages held.
     */
    override fun onLogout(base: Application) {
        modules.forEach {
            it.dispatchLogout(base)
        }
        reloadLogin(AppContext.getApplication())
    }

    override fun onTerminate(base: Application) {
        super.onTerminate(base)
        // The isDisposed check keeps a second onTerminate from disposing the disposable again.
        if (::compositeDisposable.isInitialized) {
            if (!compositeDisposable.isDisposed) {
                compositeDisposable.dispose()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onTrimMemory(base: Application, level: Int) {
        super.onTrimMemory(base, level)
        AppLogger.debug("ICenterAppDelegate",
                "onTrimMemory ,内存使用情况打印==" + DeviceInfoCollect.getProcessMemoryMb(base.applicationContext))
        // Only TRIM_MEMORY_BACKGROUND changes state; every other level is just logged.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> AppLogger.debug(
                    "ICenterAppDelegate", "onTrimMemory TRIM_MEMORY_UI_HIDDEN,该进程的UI已经不可见了")
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> AppLogger.debug(
                    "ICenterAppDelegate", "onTrimMemory TRIM_MEMORY_RUNNING_LOW,处于前台，当前内存很低了")
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> AppLogger.debug(
                    "ICenterAppDelegate", "onTrimMemory TRIM_MEMORY_RUNNING_CRITICAL,处于前台，大多数后台程序已经被杀死")
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> AppLogger.debug(
                    "ICenterAppDelegate", "onTrimMemory TRIM_MEMORY_COMPLETE,内存严重不足")
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> {
                AppLogger.debug(
                        "ICenterAppDelegate",
                        "onTrimMemory TRIM_MEMORY_BACKGROUND,This is a good opportunity to clean up resources ,内存不足，并且该进程是后台进程")
                // Example: the current page is ChatActivity; every tracked page whose canonical
                // name is neither ChatActivity's nor HomeActivity's is finished.
                finishActivitiesExcept(lastActivityName,HomeActivity::class.java.canonicalName)
            }
            ComponentCallbacks2.TRIM_MEMORY_MODERATE -> AppLogger.debug(
                    "ICenterAppDelegate", "onTrimMemory TRIM_MEMORY_MODERATE,内存非常低了")
            else -> AppLogger.debug("ICenterAppDelegate", "onTrimMemory level = $level")
        }
    }

    /**
     * Returns false when this exact activity is already tracked, and true after appending a new
     * weak reference. With isResumed set, lastActivityName is updated before the duplicate check,
     * so a resumed page always becomes current even if it is already in the list.
     */
    private fun addActivityToList(activity: Activity, isResumed: Boolean = false): Boolean {
        //判断activity是否还存在
        if (isResumed) lastActivityName = activity.javaClass.canonicalName
        activityList.forEach { itAct ->
            val it = itAct.get()
            if (it != null) {
                AppLogger.debug("ICenterAppDelegate",
                    "checkToAddActivityList[" + activity.javaClass.canonicalName + " : " + it.javaClass.canonicalName + "], ${StackTraceUtils.formatStackTrace(2)}")
                // Activity does not override equals, so this compares instances; two instances of
                // the same class are tracked separately.
                if (activity == it) {
                    return false
                }
            }
        }
        //重新添加一份activity
        AppLogger.infoWithThrowable("ICenterAppDelegate",
                "checkToAddActivityList[" + activity.javaClass.canonicalName + "] not exists, ${StackTraceUtils.formatStackTrace(2)}")
        activityList.add(WeakReference(activity))
        return true
    }

    /**
     * Keeps pages whose canonical name is among the holds and finishes all other live tracked
     * pages. Holds may be null: with holds (null), every page with a non-null canonical name is
     * finished, and only pages whose canonical name is null survive.
     */
    private fun finishActivitiesExcept(vararg holdCanonicalActs: String?) {
        AppLogger.debug("ICenterAppDelegate",
                "finishActivityWithOut[" + holdCanonicalActs + "], ${StackTraceUtils.formatStackTrace(2)}")
        synchronized(activityList) {
            val iterator = activityList.iterator()
            while (iterator.hasNext()) {
                val activityRef = iterator.next()
                var act: Activity? = activityRef.get() ?: continue
                // contains compares strings by value, so every instance of a held class is kept.
                val isNotHoldAct: Boolean = !holdCanonicalActs.contains(act!!.javaClass.canonicalName)
                AppLogger.debug("ICenterAppDelegate",
                        "activity[" + AccountApiUtils + "] itName: " + act.javaClass.canonicalName
                                + ", isNotHoldAct: " + isNotHoldAct + ")")
                if (!isNotHoldAct) act = null
                if (act != null) {
                    AppLogger.debug("ICenterAppDelegate",
                            "activity[" + act + "] finish: size(" + activityList.size + ").")
                    act.finish();
                    // Clearing and removing the entry means later loops no longer see the finished
                    // page.
                    activityRef.clear()
                    iterator.remove()
                }
            }
        }
    }

    /**
     * True when this process's name equals the name AppUtils reports for the foreground process.
     */
    private fun isForegroundProcess(): Boolean {
        val myProcess: String = AppContext.getProcessName()
        val foreground = AppUtils.foregroundProcessName(AppContext.getApplication())
        return myProcess == foreground
    }

    /**
     * 切换用户，重新加载Login
     */
    fun reloadLogin(context: Context, vararg holdCanonicalActs: String?) {
        //可能处于boot，则此时会回退到StartActivity
        AppLogger.error("ICenterAppDelegate", "reloadLogin onInterrupt(" + activityList.size + "), ${isForegroundProcess()}, ${lastActivityName}. ${StackTraceUtils.formatStackTrace(6)}")
        // In the background the current page is forgotten and only the passed holds survive; in
        // the foreground the current page is kept too. Example: foreground, current ChatActivity,
        // no holds: all other pages finish, ChatActivity is queued to finish on pause, and login
        // opens over it so ChatActivity then pauses and closes.
        if (!isForegroundProcess()) {
            lastActivityName = null;
            finishActivitiesExcept(*holdCanonicalActs)
        } else {
            finishActivitiesExcept(lastActivityName,*holdCanonicalActs)
        }
        var isLoginAct = lastActivityName == LoginActivity::class.java.canonicalName

        // If the login page is already current, nothing is queued or opened, which avoids stacking
        // a second login page.
        if (isLoginAct) return

        if (lastActivityName != null){
            AppLogger.error("ICenterAppDelegate", "actRecordToFinishWhenPause(" + lastActivityName + "), " + activityNamesToFinishOnPause.size)
            activityNamesToFinishOnPause.add(lastActivityName!!)
        }

        AccountApiUtils.navigate2Login(callback =
                object : NavigationCallbackAdapter() {
                    // If routing to login is interrupted, the app falls back to StartActivity,
                    // started from the application context.
                    override fun onInterrupt(postcard: Postcard?) {
                        AppLogger.error("ICenterAppDelegate", "reloadLogin onInterrupt(" + activityList.size + ").")
                        val hcontext: Context = AppContext.getApplication()
                        val launcherIntent = Intent(hcontext, StartActivity::class.java)
                        hcontext.startActivity(launcherIntent)
                    }
                    override fun onArrival(postcard: Postcard?) {
                        AppLogger.error("ICenterAppDelegate", "reloadLogin onArrival(" + activityList.size + ").")
                    }
                })
    }

    /**
     * 回到首页
     */
    private fun reloadHome2(context: Context) {
        // Computed once, before navigating, and captured by the callback below.
        val isLoginAct = lastActivityName == LoginActivity::class.java.canonicalName
        if (!isLoginAct) {
            AppLogger.error("ICenterAppDelegate", "actRecordToFinishWhenPause(" + lastActivityName + "), " + activityNamesToFinishOnPause.size)
            // Nothing is queued when lastActivityName is null.
            lastActivityName?.let { activityNamesToFinishOnPause.add(it) }
        }

        AccountApiUtils.navigate2Home(context,
            object : NavigationCallbackAdapter() {
                override fun onInterrupt(postcard: Postcard?) {
                    AppLogger.error("ICenterAppDelegate", "reloadHome(" + isLoginAct + ") onInterrupt(" + activityList.size + ", ${postcard?.tag},currentActivity is -- $lastActivityName)")
                    // An interrupted home route falls back to login, unless login was already
                    // current.
                    if (!isLoginAct) {
                        AccountApiUtils.navigate2Login()
                    }
                }

                override fun onArrival(postcard: Postcard?) {
                    AppLogger.error("ICenterAppDelegate", "reloadHome(" + isLoginAct + ") onArrival(" + activityList.size + ").")
                }
            })
    }
    /**
     * 回到首页
     */
    fun reloadHomeForMessage(context: Context, modeCode: String?) {
        //跳转到消息，不能进行finishActivitiesExcept，其余的Activity不关闭
        var isLaunchHome: Boolean = false
        // A message jump must not close other pages, so this only looks for a HomeActivity to
        // reuse.
        var homeAct: Activity? = null
        AppLogger.error("ICenterAppDelegate", "reloadHomeForMessage() modeCode: ($modeCode).activityList= $activityList, ${StackTraceUtils.formatStackTrace()}")
        // Takes the first live HomeActivity in list order. If found, the page for modeCode is
        // selected in it; otherwise home is routed to with InitialModulesCallback.
        synchronized(activityList) {
            for (act in activityList) {
                val it = act.get()
                if (it != null){
                    if(it is HomeActivity){
                        isLaunchHome = true
                        homeAct = it
                    }
                }
                // Stops at the first match, so later HomeActivity instances are ignored.
                if (isLaunchHome) break
            }

            AppLogger.error("ICenterAppDelegate", "reloadHomeForMessage(isLaunchHome: $isLaunchHome) modeCode: ($modeCode). $homeAct")
            if (isLaunchHome) {
                (homeAct as HomeActivity).selectPageForModelCode2(modeCode)
            }else {
                AccountRepository.navigateToHome(context, InitialModulesCallback());
            }
        }

    }

    /**
     * 跳转首页的回调，被拦截时跳转登录页
     */
    class InitialModulesCallback: NavigationCallback {
        override fun onLost(postcard: Postcard?) {
            AppLogger.error("ICenterAppDelegate", "initialModules onLost: ")
        }

        override fun onFound(postcard: Postcard?) {
            AppLogger.error("ICenterAppDelegate", "initialModules onFound:")

        }

        /**
         * A home route blocked by an interceptor falls back to the login page; the other callbacks
         * only log.
         */
        override fun onInterrupt(postcard: Postcard?) {
            AppLogger.error("ICenterAppDelegate", "initialModules onInterrupt:")
            AccountApiUtils.navigate2Login()
        }

        override fun onArrival(postcard: Postcard?) {
            AppLogger.error("ICenterAppDelegate", "initialModules onArrival:")
        }

    }

    /**
     * Empties the tracking list completely, including collected entries, and with forceKill ends
     * the process afterwards.
     */
    fun finishAllActivities(forceKill: Boolean) {
        synchronized(activityList) {
            val iterator = activityList.iterator()
            while (iterator.hasNext()) {
                val activityRef = iterator.next()
                val act: Activity? = activityRef.get()
                AppLogger.debug("ICenterAppDelegate", "activity[" + act + "] finished.")
                if (act != null) {
                    // finishAndRemoveTask also removes each page's task from the recent tasks
                    // list.
                    act.finishAndRemoveTask()
                }
                activityRef.clear()
                iterator.remove()
            }
            if (forceKill) {
                // Kills this process by its own pid; exitProcess follows as a second way to end
                // it.
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
        }
    }

    private fun registerLifecycleCallbacks(application: Application) {
        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            // Keep-alive pages are tracked without checks. Any other page is tracked only if
            // checkAccountForActivity passes, that is, a user number exists or reading it failed.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppLogger.debug("ICenterAppDelegate", activity.javaClass.simpleName + " registerActivityLifecycleListener onActivityCreated, add to activity list.")
                AppLogger.debug("ICenterAppDelegate", "ExecutionOrder--" + activity.javaClass.simpleName + " Created Time Is, " + TimeUtil.getRecordDateStr())
                AppLogger.debug("ICenterAppDelegate", "task trace is --" + StackTraceUtils.formatStackTrace() + ",lastActivity is " + activity.callingActivity)

                if (keepAliveActivityNames.contains(activity.javaClass.simpleName)) {
                    lastActivityName = activity.javaClass.canonicalName
                    // Inserted at the front with no duplicate check; addActivityToList later finds
                    // this instance and does not add it again.
                    activityList.add(0, WeakReference(activity))
                    return
                }

                // Read only for the log lines below.
                var hasLanucher = MmkvUtils.getBoolean("isLanucher",false);
                AppLogger.debug("ICenterAppDelegate", "current activity name is${activity.javaClass.simpleName}.had lanuched:${hasLanucher}")

                if (checkAccountForActivity(activity)) {
                    lastActivityName = activity.javaClass.canonicalName
                    activityList.add(0, WeakReference(activity))
                    val activityName = activity.javaClass.canonicalName
                    if (activityName != null && activityNamesToFinishOnPause.contains(activityName)) {
                        AppLogger.error("ICenterAppDelegate", "onActivityCreated activity contains destory: $activityName. actRecordToFinishWhenPause:${hasLanucher}")
                        // Only a HomeActivity is taken off the queue here, so a fresh home page is
                        // not finished at its first pause; any other queued page keeps its entry
                        // and closes when it pauses.
                        if (activity is HomeActivity)activityNamesToFinishOnPause.remove(activityName)
                    }

                    if(activity is HomeActivity) {
                        // A new home page reloads the UI config if the service state has not been
                        // set yet.
                        if(AppServices.getServiceState() == null){
                            AppLogger.debug("ICenterAppDelegate","uiConfig is null,reload uiConfig for SessionFragment:${hasLanucher}")
                            AppInitService.loadUiConfig()
                        }

                    }
                }

            }

            override fun onActivityStarted(activity: Activity?) {
                dumpTaskActivities("onActivityStarted")
                // Pages outside the login set are handed to the account server's check and
                // tracked; login pages skip both.
                if(!loginActivityNames.contains(activity?.javaClass?.simpleName)) {
                    //Activity已start, 开启拦截
                    AppLogger.debug("IcenterApp", "sso-check for " + activity?.javaClass?.simpleName)
                    val handson = AccountApiUtils.getServer()
                    handson.check(activity!!)
                    addActivityToList(activity)
                } 
            }

            override fun onActivityResumed(activity: Activity?) {
                AppLogger.debug("IcenterApp", activity?.javaClass?.simpleName + " onActivityResumed")
                // Every resumed page, login pages included, becomes current and is tracked.
                addActivityToList(activity!!, true)
            }

            override fun onActivityPaused(activity: Activity?) {
                AppLogger.debug("IcenterApp", activity?.javaClass?.canonicalName + " onActivityPaused(" + activity!!.javaClass.canonicalName + ")"+" = "+ activityList.size)

                // Example: reloadLogin queued ChatActivity; when login covers it, ChatActivity
                // pauses, its name is dequeued and it finishes. Removing the name first means each
                // queue entry finishes at most one pause.
                activity?.javaClass?.canonicalName?.let {
                    val contains = activityNamesToFinishOnPause.contains(it)
                    AppLogger.debug("IcenterApp", "$it actRecordToFinishWhenPause contains: $contains")
                    if (contains) {
                        AppLogger.debug("IcenterApp", "$it 记录为要finish的， 则在pause时进行finish ")
                        activityNamesToFinishOnPause.remove(it)
                        // Skips pages that are already destroyed.
                        if (!activity.isDestroyed) {
                            activity.finish()
                        }
                    }
                }
            }

            override fun onActivityStopped(activity: Activity?) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Runs without the lock that the finishing loops take.
                val iterator = activityList.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    val itemA = item.get()
                    // Matching is by instance, so only this activity's entry is removed; collected
                    // entries are left in place.
                    if (itemA != null && itemA == activity) {
                        item.clear()
                        iterator.remove()
                        AppLogger.debug("ICenterAppDelegate", activity.javaClass.simpleName + " onActivityDestroyed, add remove from activity list.")
                        AppLogger.debug("ICenterAppDelegate", "ExecutionOrder--" + activity.javaClass.simpleName + " CreatedTimeIs, " + TimeUtil.getRecordDateStr())
                    }
                }
                dumpTaskActivities("onActivityDestroyed")
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

        })
    }

    /**
     * Logs every tracked entry; collected entries print as null.
     */
    private fun dumpTaskActivities(event: String) {
        val sb = StringBuffer()
        sb.append("the task has activities are :--->\n")
        val iterator = activityList.iterator()
        while(iterator.hasNext()){
            sb.append("${iterator.next().get()} --")
        }
        AppLogger.info("ICenterAppDelegate","when activity ${event} ,then show the task activity message:${sb.toString()}")
    }

    /**
     * Returns true when a user number exists, or when reading it throws, so a failure lets the
     * page proceed. On a null or empty number it returns false after finishing the page, and
     * unless login was current it first redirects to StartActivity.
     */
    private fun checkAccountForActivity(activity: Activity):Boolean{
        try {
            val account = AccountApiUtils.getCurrUserNo()
            AppLogger.info("ICenterAppDelegate","The Account Information Obtained Is${account}")
            if (account.isNullOrEmpty()) {
                val hasLoginAct: Boolean = LoginActivity::class.java.canonicalName == lastActivityName
                AppLogger.error("ICenterAppDelegate", "---【no Account】---lastActName: $lastActivityName => ${activity.javaClass.canonicalName}, lastIsLoginAct: $hasLoginAct =${activity.callingActivity}")
                // Coming straight from the login page without an account, the new page is closed
                // and no redirect is made.
                if (hasLoginAct) {
                    activity.finish()
                    return false
                }
                AppRouter.getAppConfig()
                // The page becomes current and is tracked so that it alone survives the finish
                // below; it is then queued, started into StartActivity and finished.
                lastActivityName = activity.javaClass.canonicalName
                activityList.add(0, WeakReference(activity))
                finishActivitiesExcept(lastActivityName)
                if (lastActivityName != null) {
                    AppLogger.error("ICenterAppDelegate", "actRecordToFinishWhenPause(" + lastActivityName + "), " + activityNamesToFinishOnPause.size)
                    activityNamesToFinishOnPause.add(lastActivityName!!)
                }
                //跳转到模块的启动页
                val intent = Intent(activity, StartActivity::class.java)
                activity.startActivity(intent)
                activity.finish()//关闭当前页面
                return false
            }
        }catch (e:Exception){
            // The exception is only logged; control falls through to return true.
            AppLogger.info("ICenterAppDelegate","the Exception Information Is${e.message}")
        }

        return true
    }

    private fun initTrack() {
        //采集客户端数据
        val appModule = "partner"
        // appModule is fixed at partner, so the address comes from getEteamBaseUrl, the key from
        // ICenterApp.getTrackAppKey, the type is partner-km-android, the version
        // PARTNER_partner-km-android, and isPartnerChannel below is true.
        var iAppAddr = when(appModule){
            "vendor"->{
                "https://tracking.example/itpdcs/"
            }
            "partner"->{
                getEteamBaseUrl()
            }
            else ->{
                "https://tracking.example/itpdcs/"
            }
        }
        var APP_KEY = when(appModule){
            "vendor"->{
                "YOUR_TRACK_APP_KEY"
            }
            "partner"->{
                ICenterApp.getTrackAppKey()
            }
            else ->{
                "YOUR_TRACK_APP_KEY"
            }
        }

        var APP_TYPE = when(appModule){
            "vendor"->{
                "vendor-km-icenter-android"
            }
            "partner"->{
                "partner-km-android"
            }
            else ->{
                "vendor-km-icenter-android"
            }
        }

        var APP_VERSION = when(appModule){
            "vendor"->{
                "ICENTER_vendor-km-icenter-android"
            }
            "partner"->{
                "PARTNER_partner-km-android"
            }
            else ->{
                "ICENTER_vendor-km-icenter-android"
            }
        }//版本号

        // Requires a current user number, which is why this runs only after a login Success.
        TrackAgent.init(BaseApp.instance,"YOUR_TRACK_APP_ID", iAppAddr, AccountApiUtils.getCurrUserNo()!!, APP_KEY, APP_TYPE, APP_VERSION);
        val isPartnerChannel = appModule == "partner";
        TrackAgentManager.getInstance()?.setTrackFlags(true, isPartnerChannel);
    }

    /**
     * The fixed tracking base address used for the partner value of appModule.
     */
    fun getEteamBaseUrl(): String{
        return "https://tracking-partner.example/itpdcs/"
    }

    /**
     * Passed to Sentry.configureScope in onCreate, so every Sentry event carries a channel tag.
     */
    private object ChannelScopeCallback : ScopeCallback {
        override fun run(scope: Scope) {
            scope.setTag("channel", if ("partner" == "partner") {"MFChannelTypePARTNER"} else {"MFChannelTypeVENDOR"})
        }
    }
}
