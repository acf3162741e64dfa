/*
 * Hooks the space module into the host application's lifecycle through a base delegate. On create
 * it starts Koin and loads the module's definitions. It then scans the installed package for
 * classes implementing a callback interface and calls each one's init reflectively. An activity
 * observer records a tracking event when an activity whose local class name starts with the space
 * package is created. On logout it clears content cache directories, and on terminate it stops
 * Koin.
 */
package cn.com.talletia.app.space

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import cn.com.talletia.app.base.ui.delegate.BaseAppDelegate
import cn.com.talletia.app.base.ui.delegate.Module
import cn.com.talletia.app.space.di.SpaceModules
import cn.com.talletia.app.space.utils.DexClassFinder
import cn.com.talletia.app.space.utils.callback.SpaceCallback
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.framework.data.utils.TrackAgentManager
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * application生命周期回调类
 */
class SpaceAppLifecycle: BaseAppDelegate() {

    override fun attachBaseContext(base: Application) {
        println("SpaceAppLifecycle attachBaseContext")

    }

    override fun onCreate(base: Application) {
        println("SpaceAppLifecycle onCreate")

        startKoin {
            SpaceModules.getModules()
        }
        // loadKoinModules needs the Koin context that startKoin has just created, so the two calls
        // must stay in this order.
        loadKoinModules(SpaceModules.getModules())

        // Micro-modules are initialised only after Koin has been set up.
        initMicroModules(base)
    }

    override fun startObserve(base: Application) {
        // A single ActivityTracker instance receives the callbacks for every activity in the
        // application.
        base.registerActivityLifecycleCallbacks(ActivityTracker(base))
    }

    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) {
        println("SpaceAppLifecycle onConfigurationChanged")

    }

    override fun onLowMemory(base: Application) {
        println("SpaceAppLifecycle onLowMemory")

    }

    override fun onTrimMemory(base: Application, level: Int) {
        println("SpaceAppLifecycle onTrimMemory")

    }

    override fun onTerminate(base: Application) {
        println("SpaceAppLifecycle onTerminate")
        // Koin was started in onCreate: the next application of this process (a test's) starts it again
        stopKoin()

    }

    override fun onUserLogin(base: Application){
        println("SpaceAppLifecycle onUserLogin")
    }

    override fun onLogout(base: Application){
        println("SpaceAppLifecycle onLogout")
        ContentCacheManager.clearCacheDirs()
    }

    /**
     * Every module is marked ready and returned unchanged, with no other checks.
     */
    override fun checkModule(module: Module): Module {
        module.markReady()
        return module
    }

    /**
     * 扫描安装包中的微模块实现类，逐个实例化并调用其init方法
     */
    private fun initMicroModules(context: Context) {
        val apkPath = context.packageCodePath
        // The lookup is given the interface, the installed package path and this package prefix.
        val microModules = DexClassFinder
            .findImplementations(SpaceCallback::class.java, apkPath, "cn.com.talletia.app.space")
        microModules.forEach {
            println("microModule:$it")

            try {
                // Each found class needs a public no-argument constructor and a public no-argument
                // init method, because newInstance and getMethod rely on both.
                it.getMethod("init").invoke(it.newInstance())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holds the application so string resources can be read for the tracking label.
     */
    class ActivityTracker (private val base: Application) : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            if (activity == null) {
                println("SpaceAppLifecycle activity is null")
                // A null activity is rejected with an IllegalArgumentException whose message is
                // the text of Unit.
                throw IllegalArgumentException(Unit.toString())
            }
            // localClassName strips the application package from the class name when the name
            // starts with it, so the prefix test below sees the shortened form for such
            // activities.
            val activityName = activity.localClassName
            println("SpaceAppLifecycle activity:$activityName")

            if (activityName.startsWith("cn.com.talletia.app.space")) {
                // If getInstance returns null, the safe call skips the event.
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Wiki_browser", base.getString(R.string.track_wiki_browser), "/iCenter/Wiki/")
            }
        }

        /**
         * The remaining callbacks are required by the interface and do nothing.
         */
        override fun onActivityStarted(activity: Activity?) {}

        override fun onActivityResumed(activity: Activity?) {}

        override fun onActivityPaused(activity: Activity?) {}

        override fun onActivityStopped(activity: Activity?) {}

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

        override fun onActivityDestroyed(activity: Activity?) {}

    }
}
