/*
 * Installs crash capture as a single shared object: run() initializes CrashHandler.instance with
 * the application context, then sets it as the default uncaught exception handler for threads that
 * have none of their own.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.handler.CrashHandler
import cn.com.talletia.framework.data.log.Logger2

/**
 * 捕捉Crash错误任务
 */
internal object OnCrashErrorTask :Runnable{

    override fun run() {
        Logger2.info("Track-Agent", "start to check crash error...")

        //创建并上报Crash捕捉器
        val crashHandler = CrashHandler.instance
        crashHandler?.let {
            val context: Context? = TrackAgent.contextWR.get()
            // Calling init before the handler is installed below means it has its context before
            // it can receive an exception.
            val applicationContext = context!!.applicationContext

            crashHandler.init(applicationContext)
        }

        // When instance is null, init is skipped and null is passed here.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    }

}
