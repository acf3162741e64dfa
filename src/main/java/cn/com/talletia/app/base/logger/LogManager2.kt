/*
 * Sets up the app's logging once. It installs crash handling, saves device info, builds a
 * LogConfig through the caller's callback, starts a LogFileObserver on the log directory and gives
 * Logger2 an XlogPrinter built from that config. It also hands out one LogModule per module name
 * from a concurrent map, with defaultModule being the "mf" module.
 */
package cn.com.talletia.app.base.logger

import android.app.Application
import android.content.Context
import cn.com.talletia.app.base.crash.CrashHandler2
import cn.com.talletia.app.base.logger.device.DeviceInfoCollect
import cn.com.talletia.app.base.logger.model.LogFileManager
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.log.XlogPrinter
import cn.com.talletia.router.logupload.LogConfig
import java.util.concurrent.ConcurrentHashMap

object LogManager2 {

    private lateinit var logFileObserver: LogFileObserver


    /**
     * Set only after setup finishes, so any later init call returns at once without rerunning the
     * callback.
     */
    private var initialized: Boolean = false

    /**
     * Read by other classes, including LogFileObserver; because it is lateinit, reading it before
     * init throws.
     */
    lateinit var logConfig: LogConfig
        private set

    private val modules: ConcurrentHashMap<String, LogModule> = ConcurrentHashMap()


    /**
     * 初始化xlog
     *
     * @param context 上下文环境
     * @param config  配置回调
     */
    fun init(context: Context, config: (LogConfig) -> Unit) {
        if (initialized) return
        CrashHandler2.instance.init(context)
        DeviceInfoCollect.saveDeviceInfo(context)
        logConfig = LogConfig()
        // The callback fills in the config before setUpLogging reads it, so the values set there
        // reach both the printer and the observer's expiry check.
        config(logConfig)
        setUpLogging(context, logConfig)
        initialized = true
    }


    /**
     * @description 初始化日志组件
     * */
    private fun setUpLogging(context: Context, config: LogConfig) {
        val logDir = LogFileManager.getLogDirPath(context)
        val cacheDir = LogFileManager.getCacheDirPath(context)
        // Kept in a field so the observer stays reachable; Android stops delivering FileObserver
        // events once the object is garbage-collected.
        logFileObserver = LogFileObserver(logDir)
        logFileObserver.startWatching()
        val printer = XlogPrinter.Builder().apply {
            cachePath = cacheDir
            this.logDir = logDir
            consoleOpen = config.openConsole
            maxFileSize = config.maxFileSize
            maxAliveTime = config.maxAliveTime
            mode = if(config.openConsole) 1 else 2
            namePrefix = config.namePrefix
            pubKey = config.publicKey
        }.build()
        Logger2.setPrinter(printer)
    }



    /**
     * 默认模块，MF模块
     * */
    val defaultModule:LogModule by lazy {
        getModule("mf")
    }

    /**
     * 为指定特征创建LogModule
     * @param moduleName 要创建的模块的名称
     * @return 返回一个LogModule对象
     */
    fun getModule(moduleName: String,application: Application= BaseApp.instance):LogModule{

        println("createMFLogModule..moduleName:${moduleName}")

        // A module is created on its first request and the cached instance is returned after that,
        // so repeated calls with the same name share one LogModule.
        if(!modules.containsKey(moduleName)){
            modules[moduleName] = LogModule(moduleName)
        }

        return modules[moduleName]!!
    }




}
