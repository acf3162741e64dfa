/*
 * Boots the calendar module at application start. onAppCreate registers the module and runs any
 * AppInitializer found in ServiceRegistry. It then sets up HTTP, the databases, the account-switch
 * listener, logging, templates and the image loader, in that order. Nested private types are
 * handed to shared libraries: CalendarSharedDbConfig to the database registry,
 * CalendarResponseCrypto to HttpManager, and CalendarLogTagSetter to AppConfig2. The object caches
 * the database registry and user manager lazily, and builds one stack-trace formatter that every
 * logger config reuses.
 */
package cn.com.talletia.zmail.lib.calendar.ui

import android.app.Application
import cn.com.talletia.android.common.log.Log
import cn.com.talletia.android.http.HttpCryptoManager
import cn.com.talletia.android.http.HttpManager
import cn.com.talletia.android.http.crypto.Icrypto
import cn.com.talletia.android.http.okhttp.log.LoggerInterceptor
import cn.com.talletia.app.base.cache.ServiceRegistry
import cn.com.talletia.app.base.commonutils.AppConfig2
import cn.com.talletia.app.base.commonutils.AppPaths
import cn.com.talletia.app.base.commonutils.url.UrlDecodeUtils
import cn.com.talletia.framework.base.AppContext
import cn.com.talletia.lib.log.Logger2
import cn.com.talletia.lib.log.core.LogLevelFilter
import cn.com.talletia.lib.log.core.LoggerConfig
import cn.com.talletia.lib.log.core.LoggerManager
import cn.com.talletia.lib.log.core.StackTraceFormatter
import cn.com.talletia.lib.log.entity.LogEntityMarker
import cn.com.talletia.lib.log.entity.LogType
import cn.com.talletia.lib.log.naming.FileNameStrategy
import cn.com.talletia.lib.zm.base.TemplateInjector
import cn.com.talletia.lib.zm.commonutils.image.ImageOptions
import cn.com.talletia.lib.zm.core.DbManagerRegistry
import cn.com.talletia.lib.zm.core.db.DbConfigProvider
import cn.com.talletia.lib.zm.module.account.CurrentUserManager
import cn.com.talletia.lib.zm.module.account.init.InitListenerRegistry
import cn.com.talletia.lib.zm.module.log.LogFormatter
import cn.com.talletia.lib.zm.module.log.LogRecord
import cn.com.talletia.lib.zm.module.log.LogRecordFactory
import cn.com.talletia.lib.zm.module.logfile.LogFileName
import cn.com.talletia.zmail.componentservice.init.AppInitializer
import cn.com.talletia.zmail.lib.calendar.R
import cn.com.talletia.zmail.lib.calendar.alarm.CalendarInitializer
import cn.com.talletia.zmail.lib.calendar.init.CalendarApplicationCallback

/**
 * @title 日历模块 应用初始化
 */
object CalendarAppInit {

    @JvmField
    var calendarEnabled = false

    /**
     * Also a Java-visible static field, and also false by default.
     */
    @JvmField
    var calendarVerbose = false

    /**
     * Stays null until the first getDbManager call caches the registry.
     */
    private var dbManager: DbManagerRegistry? = null
    /**
     * Cached by getAccountManager. If CurrentUserManager.getInstance() returns null, this stays
     * null and the next call asks again.
     */
    private var accountManager: CurrentUserManager? = null

    /**
     * Built once, on first access to the object, and set as the global formatter in
     * buildLogConfig, so every initLogger call shares this instance. It uses a depth of 1,
     * excluded prefixes for threading, ORM, async-task, logging, exception and HTTP helper
     * classes, and one included prefix for the app's own package; how prefixes are matched is up
     * to StackTraceFormatter.
     */
    private val stackTraceFilter = StackTraceFormatter()
        .setMaxDepth(1)
        .setUseAtFormat(true)
        .setPrependFirstLocation(true)
        // rx
        .addExcludedPrefix("rx.")
        .addExcludedPrefix("java.net.")
        .addExcludedPrefix("java.lang.Thread.run")
        .addExcludedPrefix("java.util.concurrent.")
        // orm
        .addExcludedPrefix("com.j256.ormlite.stmt.Utils")
        .addExcludedPrefix("com.j256.ormlite.stmt.AppQueryBuilder")
        // appbase
        .addExcludedPrefix("android.os.AsyncTask")
        .addExcludedPrefix("cn.com.talletia.android.common.asynctask.BaseAsyncTask")
        .addExcludedPrefix("cn.com.talletia.lib.zm.database.dao.TransactionFactory")
        // common
        .addExcludedPrefix("cn.com.talletia.lib.log.")
        .addExcludedPrefix("cn.com.talletia.zmail.app.logger.")
        .addExcludedPrefix("cn.com.talletia.zmail.app.commonutils.LogTools")
        // exception
        .addExcludedPrefix("cn.com.talletia.app.base.exception")
        .addExcludedPrefix("cn.com.talletia.android.http.exception.NetWrorkErrorCode")
        // http
        .addExcludedPrefix("cn.com.talletia.android.http.util.LogTag")
        // app base
        .addExcludedPrefix("cn.com.talletia.zmail.app.commonutils.TimeZoneUtil.")
        .addExcludedPrefix("cn.com.talletia.zmail.app.base.proxy.IProxyClickListener")
        .addExcludedPrefix("cn.com.talletia.lib.zm.module.logger.")
        .addIncludedPrefix("cn.com.talletia.")

    /**
     * Must run once at startup, before the calendar uses HTTP, its databases or logging. Because
     * initHttp runs before initLogger, HttpManager.setDebug reads Logger2's file-logging state as
     * it was before this module's logger config is installed.
     */
    fun onAppCreate(){
        ServiceRegistry.registerModule(CalendarApplicationCallback.applicationLikeName)

        val router = ServiceRegistry.getInstance()
        // router!! throws if the registry has no instance. The AppInitializer is looked up by its
        // simple class name, and init only runs when one is registered.
        if (router!!.getObject(AppInitializer::class.java.simpleName) != null) {
            val serviceAppInitializer = router.getObject(AppInitializer::class.java.simpleName) as AppInitializer
            serviceAppInitializer.init(AppContext.getApplication().applicationContext as Application)
        }
        Log.d("Calendar", "CalendarApp Application onCreate")
        // Set to false on every start, whatever value it held before.
        HttpCryptoManager.IS_PRODUCTION = false

        initHttp()
        //数据库初始化
        getDbManager()

        //注册账号体系回调用户切换逻辑
        InitListenerRegistry.register(CalendarInitializer())
        //初始化日志
        initLogger()

        //初始化模板
        TemplateInjector.injectTemplates()

        ImageOptions.initImageLoader(ICenterGlideImageCore())
    }

    /**
     * 初始化日志配置
     */
    fun initLogger() {
        // A new marker is made on each call and passed through buildLogConfig into
        // LogRecordFactory.
        val marker = LogEntityMarker()
        val logDirPath = AppPaths.logDir
        // Each call gives LoggerManager a freshly built config, with the log directory from
        // AppPaths used as the tag.
        LoggerManager.getInstance().init(buildLogConfig(logDirPath, marker))
        // Registers CalendarLogTagSetter, which sets the AppConfig2 settings name to calendar.
        AppConfig2.setInitializer(CalendarLogTagSetter)
    }

    /**
     * 构建日志配置
     */
    private fun buildLogConfig(
            path: String,
            marker: LogEntityMarker
    ): LoggerConfig<*> {
        // The maximum length and the file-name strategy's size are both 1024 * 1024 = 1,048,576.
        // The strategy also gets the date pattern yyyyMMdd.HHmm. The cast to
        // FileNameStrategy<LogRecord> is unchecked.
        return LoggerConfig.Builder<LogRecord>()
                .setGlobalFormatter(stackTraceFilter)
                .setMaxLength(1024 * 1024)
                .setTag(path)
                .setAppender(
                        LogFileName(
                                "yyyyMMdd.HHmm",
                                1024 * 1024) as FileNameStrategy<LogRecord>
                )
                .setLogger(LogFormatter())
                .setPrinter(LogRecordFactory(marker))
                .setLogLevelFilter(
                        LogLevelFilter<LogRecord, LogRecord>(
                                LogType.VERBOSE
                        )
                )
                .build()
    }

    /**
     * 数据库（sharedDb/userDb）初始化
     */
    fun getDbManager(): DbManagerRegistry? {
        if (dbManager == null) {
            dbManager = DbManagerRegistry.getInstance()
        }
        // This runs on every call, not only the first, so each call installs a new
        // CalendarSharedDbConfig on the shared registry. The !! throws if
        // DbManagerRegistry.getInstance() returned null.
        dbManager!!.setDbConfig(CalendarSharedDbConfig())
        return dbManager
    }

    /**
     * 获取用户管理器
     */
    @JvmStatic
    fun getAccountManager(): CurrentUserManager? {
        if (accountManager == null) {
            accountManager = CurrentUserManager.getInstance()
        }
        return accountManager
    }

    /**
     * 初始化HttpManager
     */
    fun initHttp() {
        // The retry count, the 8000 timeout and the client builder with a header LoggerInterceptor
        // are static HttpManager settings, not per-request ones, and they are set before debug and
        // crypto.
        HttpManager.MAX_RETRIES = 2
        //全局 配置超时时间
        HttpManager.setTimeout(8000)
        // 完整定制OKhttpClient
        HttpManager.initHttpManager(HttpManager.defaultBuilder().addInterceptor(LoggerInterceptor("header", false, false)))
        HttpManager.setDebug(Logger2.isFileEnabled())
        HttpManager.setCryptoShow(false)
        // Installs CalendarResponseCrypto as HttpManager's Icrypto implementation.
        HttpManager.configCrypto(CalendarResponseCrypto())
        // Logs the same debug flag to both Android Log and Logger2.
        Log.d("MyApplication", "initHttpManager success : ${HttpManager.DEBUG_FLAG}")
        Logger2.logDebug("MyApplication", "initHttpManager success : ${HttpManager.DEBUG_FLAG}")
    }


    /**
     * Every getter returns an Android resource id from R, not the resolved string, integer or
     * array, so the consumer must resolve it. The shared and user databases each get a name
     * suffix, a version and a table list.
     */
    private class CalendarSharedDbConfig : DbConfigProvider {
        override fun getSharedNameSuffix(): Int {
            return R.string.zm_cal_shared_name_suffix
        }

        override fun getSharedVersion(): Int {
            return R.integer.zm_cal_shared_ver
        }

        override fun getSharedTables(): Int {
            return R.array.zm_cal_shared_tables
        }

        override fun getUserNameSuffix(): Int {
            return R.string.zm_cal_user_name_suffix
        }

        override fun getUserVersion(): Int {
            return R.integer.zm_cal_user_ver
        }

        override fun getUserTables(): Int {
            return R.array.zm_cal_user_tables
        }
    }

    /**
     * Passes response bodies through decodeBody and returns request bodies unchanged. DEFAULT_JSON
     * is the fixed fallback body for HTML-like or undecodable responses.
     */
    private class CalendarResponseCrypto : Icrypto {

        private val DEFAULT_JSON = "{\"ID\":null,\"S\":false,\"D\":null}"
        private val ResponseHandler = "ResponseHandler"
        private val UtilMethods_resonse_decodeJson = "UtilMethods resonse decodeJson "
        /**
         * 对返回的数据进行处理，主要完成url decode的功能
         *
         * @param requestTag 请求标识
         * @param url        请求的url
         * @param jsonData   返回的数据:在默认情况下是进行URL Encode的字符串
         * @return 返回经过解码之后的字符串
         */
        override fun decodeJson(requestTag: String, url: String, jsonData: String, isNeedCrypto: Boolean): String {
            // jsonData is non-null, so the assertion can only fail if UrlDecodeUtils.decodeUrl
            // returns null inside decodeBody.
            return decodeBody(requestTag, url, jsonData, isNeedCrypto)!!
        }

        /**
         * 对返回的字符串进行处理，主要完成url decode的功能
         *
         * @param requestTag    请求标识
         * @param url           请求的url
         * @param rawData       返回的原始数据:在默认情况下是进行URL Encode的字符串
         * @param isNeedDecrypt  是否需要解码
         * @return 返回经过解码之后的字符串
         */
        private fun decodeBody(requestTag: String, url: String, rawData: String?, isNeedDecrypt: Boolean): String? {
            var jsonDataDecode: String? = rawData
            try {
                // The check runs on the untrimmed text. A body like {...} is returned as-is, but "
                // {...}" with a leading space goes on to the HTML check and then to URL decoding.
                // A null rawData also falls to the else branch and comes back as null.
                if (rawData != null && !rawData.startsWith("{")) {
                    // trim removes leading and trailing characters up to and including space. So "
                    // <html>" counts as markup and returns DEFAULT_JSON without decoding.
                    if (rawData.trim { it <= ' ' }.startsWith("<")) {
                        Logger2.info(ResponseHandler, "处理返回数据不是json字符串,可能是HTML格式, jsonData : $rawData")
                        return DEFAULT_JSON
                    }
                    // An empty body also ends up here, since it neither starts with { nor trims to
                    // <.
                    jsonDataDecode = UrlDecodeUtils.decodeUrl(rawData)
                    // The decoded text is logged only when console logging is enabled.
                    if (Logger2.isConsoleEnabled()) {
                        Logger2.info(ResponseHandler,
                                "UtilMethods urlGetDecodeOnece() $url : $requestTag\n=== $jsonDataDecode")
                    }
                    //如果需要做其他的处理，可以在此添加
                } else {
                    Logger2.info(ResponseHandler,
                            "$UtilMethods_resonse_decodeJson$requestTag : $isNeedDecrypt :: $url\n ===$rawData")
                    return rawData
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception thrown while decoding or logging swaps the result for
                // DEFAULT_JSON, so the caller gets that fixed JSON instead of the error.
                jsonDataDecode = DEFAULT_JSON
                Logger2.info(ResponseHandler, "\nUtilMethods Error  :$url : $requestTag\n=== ${e.message}")
            }

            return jsonDataDecode
        }

        /**
         * 请求数据不做处理，原样返回
         *
         * @param url             请求的url
         * @param requestTag      请求标识
         * @param jsonData        请求的数据
         * @param isNeedCrypto    是否需要加密
         * @return 返回值是传入的请求数据
         */
        override fun encodeJson(url: String, requestTag: String, jsonData: String, isNeedCrypto: Boolean): String {
            //如果需要做加密，可以在此添加
            return jsonData
        }

    }

    private object CalendarLogTagSetter : AppConfig2.ConfigInitializer {
        override fun onInitialized(config: AppConfig2) {
            // Sets the settings name each time AppConfig2 calls this initializer.
            config.settings.name = "calendar"
        }

    }
}
