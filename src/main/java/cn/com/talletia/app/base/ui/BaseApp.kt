/*
 * Application base that applies the saved language to the base context and builds a
 * CompositeAppDelegate from the createAppDelegate hook, falling back to a default one. Every later
 * application callback is forwarded to that delegate. onCreate runs in a fixed order: publish
 * instance, run onPreCreate, init MMKV and Realm, init ARouter, then the delegate's onCreate, then
 * activity logging. appDelegate is assigned in attachBaseContext, which Android calls before
 * onCreate, so the later callbacks can use it.
 */
package cn.com.talletia.app.base.ui

import android.content.Context
import android.content.res.Configuration
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.delegate.CompositeAppDelegate
import cn.com.talletia.framework.base.templates.BaseApplication
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.projects.data.ProjectInfo
import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.arouter.launcher.ARouter
import io.realm.Realm

open class BaseApp : BaseApplication() {
    /**
     * This is set in attachBaseContext, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var appDelegate: CompositeAppDelegate

    open val projectInfo: ProjectInfo? = null

    /**
     * It is a boxed Integer holding 0 unless a subclass overrides it.
     */
    open val appFlag: java.lang.Integer = java.lang.Integer(0)

    override fun attachBaseContext(newBase: Context?) {
        println("[Start] App attachBaseContext")

        // A null newBase is passed on as null without a language switch.
        super.attachBaseContext(newBase?.let { LanguageUtils.switchLanguage(it) })
        appDelegate = createAppDelegate() ?: CompositeAppDelegate()
        appDelegate.attachBaseContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        // instance is set before onPreCreate, so subclass hooks can already use BaseApp.instance.
        instance = this
        onPreCreate()
        MmkvUtils.init(this)
        Realm.init(this)

        // openLog is called before init so that initialization itself is logged.
        ARouter.openLog()
        // On HandlerException, LAST_VERSION_CODE in SP_AROUTER_CACHE is set to -1 and the call is
        // retried once. A second failure propagates, and any other exception is rethrown.
        try {
            ARouter.init(this)
        } catch (e: Exception) {
            if (e is HandlerException) {
                val sp = getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE)
                sp.edit().putInt("LAST_VERSION_CODE", -1).apply()
                ARouter.init(this)
            } else {
                throw e
            }
        }

        // The delegate starts only after ARouter is initialized, so it can use routing.
        appDelegate.onCreate(this)
        registerActivityLifecycleCallbacks(ActivityLogger())
    }

    open fun onPreCreate() {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        appDelegate.onConfigurationChanged(this,newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        appDelegate.onLowMemory(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        appDelegate.onTrimMemory(this,level)
    }

    override fun onTerminate() {
        super.onTerminate()
        appDelegate.onTerminate(this)
    }

    /** 通过不同project创建各自实现的生命周期 */
    open fun createAppDelegate():CompositeAppDelegate?{
        // Returning null makes attachBaseContext use a default CompositeAppDelegate.
        return null
    }

    companion object {
        /**
         * The setter is private, and the value is available only after onCreate has run.
         */
        lateinit var instance: BaseApp
            private set

    }
}
