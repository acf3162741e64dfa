/*
 * Provider for the workbench feature. It builds Retrofit API clients, an object cache, download
 * and app-info managers, a click handler and three repositories, each created on first request and
 * then reused. Every public no-argument getter, including the generated getters of the three API
 * properties, is a target for AbstractProvider's reflective type match. Repositories pull the APIs
 * and cache from this provider and Logger from the director. Some registered provider must
 * therefore supply Logger, and initialize must have run before any getter is called.
 */
package cn.com.talletia.app.work.core.providers.zapp

import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.base.data.cache.MemFsObjectCache
import cn.com.talletia.app.base.data.cache.ObjectCache
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.core.ioc.provider.AbstractProvider
import cn.com.talletia.app.work.data.cloudapi.api.ConsoleApi
import cn.com.talletia.app.work.data.cloudapi.api.HttpConstant
import cn.com.talletia.app.work.data.cloudapi.api.PlatformAppApi
import cn.com.talletia.app.work.data.cloudapi.api.WorkbenchAppApi
import cn.com.talletia.app.work.data.cloudapi.client.ApiErrorMsgParser
import cn.com.talletia.app.work.data.impl.RecommendAppRepositoryImpl
import cn.com.talletia.app.work.data.impl.TodoRepositoryImpl
import cn.com.talletia.app.work.data.impl.WorkbenchAppRepositoryImpl
import cn.com.talletia.app.work.device.ApkDownloadManager
import cn.com.talletia.app.work.device.AppInfoManager
import cn.com.talletia.app.work.device.impl.ApkDownloadManagerImpl
import cn.com.talletia.app.work.device.impl.AppInfoManagerImpl
import cn.com.talletia.app.work.domain.repository.RecommendAppRepository
import cn.com.talletia.app.work.domain.repository.TodoRepository
import cn.com.talletia.app.work.domain.repository.WorkbenchAppRepository
import cn.com.talletia.app.work.ui.helper.AppClickHandler
import cn.com.talletia.app.work.ui.helper.AppClickHandlerImpl
import cn.com.talletia.framework.data.utils.OkHttpConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ZappProvider: AbstractProvider() {

    private var cache: MemFsObjectCache? = null

    private var appInfoManagerInstance: AppInfoManagerImpl? = null

    private var deviceManager: ApkDownloadManagerImpl? = null

    private var appClickHandlerInstance: AppClickHandler? = null

    // ========== 懒加载属性 ==========

    /**
     * 对象缓存
     */
    private val objectCacheHolder: Lazy<ObjectCache> = lazy {
        // Built on the first read of cacheInstance; appContext!! throws if initialize has not run.
        MemFsObjectCache(appContext!!)
    }

    /**
     * APK 下载管理器（依赖 Logger）
     */
    private val apkDownloadManagerHolder: Lazy<ApkDownloadManager> = lazy {
        // The director returns whichever registered provider's method yields Logger, such as
        // BasicProvider's getLogger when it is registered. A null result fails at logger!!.
        val logger = director.getProvider(Logger::class.java)
        ApkDownloadManagerImpl(appContext!!, logger!!)
    }

    /**
     * 推荐应用仓库（依赖 API、缓存、日志）
     *
     * 组件链：workbenchAppApi + cache + components.repository + logger → recommendAppRepository
     */
    private val recommendAppRepositoryHolder: Lazy<RecommendAppRepository> = lazy {
        // Reading workbenchAppApi and cacheInstance here triggers their own lazy initializers. The
        // first repository access may therefore also build the Retrofit client and the object
        // cache.
        val logger = director.getProvider(Logger::class.java)!!
        RecommendAppRepositoryImpl(
                workbenchAppApi,
                cacheInstance,
                components!!.repository,
                logger
        )
    }

    /**
     * 工作台应用仓库（依赖多个 Provider）
     *
     * 组件链：platformAppApi + workbenchAppApi + consoleApi + cache + components.repository
     *        + logger + versionId → workbenchAppRepository
     */
    private val workbenchAppRepositoryHolder: Lazy<WorkbenchAppRepository> = lazy {
        val logger = director.getProvider(Logger::class.java)!!
        // The trailing { versionId } passes a lambda rather than a value. The repository re-reads
        // the version from AppRouter on each call instead of capturing it at construction.
        WorkbenchAppRepositoryImpl(
                appContext!!,
                platformAppApi,
                workbenchAppApi,
                consoleApi,
                cacheInstance,
                components!!.repository,
                logger
        ) { versionId }
    }

    /**
     * 待办仓库（依赖多个 Provider）
     *
     * 组件链：workbenchAppApi + cache + components.repository + logger → todoRepository
     */
    private val todoRepositoryHolder: Lazy<TodoRepository> = lazy {
        // Shares the same cacheInstance and workbenchAppApi objects with the other two
        // repositories, since each is created once per provider.
        val logger = director.getProvider(Logger::class.java)!!
        TodoRepositoryImpl(
                appContext!!,
                workbenchAppApi,
                cacheInstance,
                components!!.repository,
                logger
        )
    }

    /**
     * 平台应用接口实例（懒加载）
     */
    val platformAppApi: PlatformAppApi by lazy {
        // Each API gets its own Retrofit instance built on a copy of the shared OkHttp client,
        // with an ApiErrorMsgParser logging through components.logger. newBuilder leaves the
        // shared client's own interceptors unchanged.
        Retrofit.Builder()
                .baseUrl(HttpConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpConfig.clientLazy.value.newBuilder()
                        .addInterceptor(ApiErrorMsgParser(components!!.logger))
                        .build())
                .build()
                .create(PlatformAppApi::class.java)
    }

    /**
     * 工作台应用接口实例（懒加载）
     */
    val workbenchAppApi: WorkbenchAppApi by lazy {
        // Same setup as platformAppApi against BASE_URL, with a separate Retrofit and client copy.
        Retrofit.Builder()
                .baseUrl(HttpConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpConfig.clientLazy.value.newBuilder()
                        .addInterceptor(ApiErrorMsgParser(components!!.logger))
                        .build())
                .build()
                .create(WorkbenchAppApi::class.java)
    }

    /**
     * 控制台接口实例（懒加载）
     */
    val consoleApi: ConsoleApi by lazy {
        // Differs from the other two APIs only in its base URL, WORK_CONSOLE.
        Retrofit.Builder()
                .baseUrl(HttpConstant.WORK_CONSOLE)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpConfig.clientLazy.value.newBuilder()
                        .addInterceptor(ApiErrorMsgParser(components!!.logger))
                        .build())
                .build()
                .create(ConsoleApi::class.java)
    }

    // ========== 辅助属性 ==========


    /**
     * 缓存实例
     */
    private val cacheInstance
        get() = objectCacheHolder.value

    /**
     * 获取 versionId，为空时返回空字符串
     */
    private val versionId: String
        get() = AppRouter.getAppMainService().getVersionId() ?: ""

    /**
     * Created once under this provider's monitor. If the director finds no Logger, logger!! throws
     * before assignment, so the field stays null and the next call retries.
     */
    fun getAppInfoManager(): AppInfoManager = synchronized(this) {
        if (appInfoManagerInstance == null) {
            val logger = director.getProvider(Logger::class.java)
            appInfoManagerInstance = AppInfoManagerImpl(
                appContext!!, logger!!)
        }
        return appInfoManagerInstance!!
    }

    /**
     * Receives the whole components object rather than single services; it is created once per
     * provider like getAppInfoManager.
     */
    fun getAppClickHandler(): AppClickHandler = synchronized(this) {
        if (appClickHandlerInstance == null) {
            appClickHandlerInstance = AppClickHandlerImpl(appContext!!, components!!)
        }
        return appClickHandlerInstance!!
    }

    /**
     * 获取 APK 下载管理器（单例）
     */
    fun getApkDownloadManager(): ApkDownloadManager {
        // Kotlin's lazy is synchronized by default, so concurrent first calls still build one
        // ApkDownloadManagerImpl. If its initializer throws, the next call runs it again.
        return apkDownloadManagerHolder.value
    }

    // ========== Repository Provider ==========

    /**
     * 获取推荐应用仓库
     */
    fun getRecommendAppRepository(): RecommendAppRepository {
        return recommendAppRepositoryHolder.value
    }

    /**
     * 获取待办仓库
     */
    fun getTodoRepository(): TodoRepository {
        return todoRepositoryHolder.value
    }

    /**
     * 获取工作台应用仓库
     */
    fun getWorkbenchAppRepository(): WorkbenchAppRepository {
        return workbenchAppRepositoryHolder.value
    }

}
