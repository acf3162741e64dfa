/*
 * Fetches workbench scenes and the user's app list from the platform and workbench APIs, stores
 * the raw responses in the object cache under a key combined with the current session key, and
 * serves them back from that cache as mapped domain lists. Remote reads go through the request
 * helper, then a sync step that writes the cache, then filtering and mapping. Cache reads rebuild
 * the same domain lists and fall back to an empty list when there is no session key, no entry or a
 * read error. It also posts download counts in the background, builds one extra entry for the full
 * app list, and maps calendar events into a capped summary.
 */
package cn.com.talletia.app.work.data.impl

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import androidx.annotation.CheckResult
import androidx.annotation.VisibleForTesting
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.com.talletia.app.base.data.cache.ObjectCache
import cn.com.talletia.app.work.R
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.data.helper.ApiRequestHelper
import cn.com.talletia.app.work.data.mapper.ZappMapper
import cn.com.talletia.app.work.data.cloudapi.api.ConsoleApi
import cn.com.talletia.app.work.data.cloudapi.api.PlatformAppApi
import cn.com.talletia.app.work.data.cloudapi.api.WorkbenchAppApi
import cn.com.talletia.app.work.data.cloudapi.entity.calendar.CalendarInfo
import cn.com.talletia.app.work.data.cloudapi.entity.calendar.CalendarResult
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.AppVersionInfo
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.SceneInfo
import cn.com.talletia.app.work.data.cloudapi.entity.zapp.ZappInfo
import cn.com.talletia.app.work.data.filter.ZappFilter
import cn.com.talletia.app.work.domain.model.AppTodoCountInfo
import cn.com.talletia.app.work.domain.model.SaveAppsReqParam
import cn.com.talletia.app.work.domain.model.Zapp
import cn.com.talletia.app.work.domain.model.ZappScene
import cn.com.talletia.app.work.domain.model.ZappType
import cn.com.talletia.app.work.domain.repository.AppKeyProvider
import cn.com.talletia.app.work.domain.repository.WorkbenchAppRepository
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.framework.data.exception.IllegalStateCodedException
import cn.com.talletia.zmail.lib.calendar.CalendarBean
import cn.com.talletia.zmail.lib.calendar.CalendarManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Workbench app repository: loads scenes and the user's apps from the remote APIs
 * and keeps them cached per user in the [ObjectCache].
 */
class WorkbenchAppRepositoryImpl(
        private val context:Context,
        private val platformAppApi: PlatformAppApi,
        private val workbenchApi: WorkbenchAppApi,
        private val consoleApi: ConsoleApi,
        private val objectCache: ObjectCache,
        private val sessionRepo: AppKeyProvider,
        override val logger: Logger,
        private val getVersionId: () -> String
) : ApiRequestHelper(logger),WorkbenchAppRepository {

    /**
     * Base cache names. Each goes through buildKey and is then combined with the session key by
     * the cache, so every user gets separate entries.
     */
    companion object {
        private const val TAG = "WorkAppRepo"

        var myAppsCacheKey = "ctyun_release_workbench_myapps"
            @VisibleForTesting
            get

        var allAppsCacheKey = "ctyun_release_workbench_allapps"
            @VisibleForTesting
            get

        private var projectsCacheKey = "ctyun_release_workbench_projects"
            @VisibleForTesting
            get
    }

    /**
     * Requests all scenes from the platform API, keeps only scene rows and writes them to the
     * scenes cache before mapping, so later getRemoteScenes calls return this response. An empty
     * session key fails at once with a coded exception and no request is made. A null from the row
     * filter throws inside map and reaches the subscriber as an error.
     */
    @CheckResult
    override fun getCachedScenes(): Single<List<ZappScene>> {
        val key = sessionRepo.key
        if (key.isEmpty()) {
            return Single.error<List<ZappScene>>(IllegalStateCodedException("no user logged in"))
        }
        return this.performSingleListResultApi(
                platformAppApi.listAllApps(key, getVersionId(), Build.VERSION.SDK_INT, ZappFilter.getRnVersionParam()))
                .map{ ZappFilter.filterSceneRows(it)!! }
                .flatMap { scenes -> this.syncCache(scenes) }
                .map { ZappMapper.toZappScenes(it) }
                .map { scenes -> fillScenesTodoCount(scenes, key) }
    }

    @CheckResult
    override fun getRemoteScenes(): Single<List<ZappScene>> {
        // The cache is read inside create, so the session key is read at subscription time, on
        // whatever scheduler subscribes, not when the Single is built.
        return Single.create { e ->
            val uid = sessionRepo.key
            if (uid?.isNotEmpty() == true) {
                val cacheKey = objectCache.getCacheApiKey(buildKey(allAppsCacheKey), uid)
                // Any cache or mapping failure is logged and turned into an empty list, so
                // subscribers never see an error from this method.
                try {
                    val list = objectCache.getCollection(cacheKey, SceneInfo::class.java)
                    if (list != null) {
                        logger.info(TAG, "listCachedScenes size=${list.size}")
                        e.onSuccess(ZappMapper.toZappScenes(ArrayList(list)).apply { fillScenesTodoCount(this, uid) })
                    } else {
                        logger.info(TAG, "listCachedScenes no cache ")
                        e.onSuccess(listOf())
                    }
                } catch (x: Exception) {
                    logger.error(TAG, "listCachedScenes",x)
                    e.onSuccess(listOf())
                }
            } else {
                e.onSuccess(listOf())
            }
        }
    }

    @CheckResult
    override fun getCachedApps(): Single<List<Zapp>> {
        // Same shape as getRemoteScenes, but reads the my-apps cache written by getRemoteApps.
        return Single.create<List<Zapp>> { e ->
            val uid = sessionRepo.key
            if (uid?.isNotEmpty() == true) {
                val cacheKey = objectCache.getCacheApiKey(buildKey(myAppsCacheKey), uid)
                try {
                    val list = objectCache.getCollection(cacheKey, ZappInfo::class.java)
                    if (list != null) {
                        logger.debug(TAG, "MyAppCache list uid=$uid,cache size=${list.size}")
                        // The cache holds the unfiltered server list, so excluded apps are removed
                        // again on every read.
                        val apps = ZappMapper.toZapps(ZappFilter.removeExcludedApps(ArrayList(list)))
                        fillTodoCount(apps)
                        e.onSuccess(apps)
                        // Leaves the lambda so the empty fallback below runs only for a missing
                        // key, a missing entry or a caught exception.
                        return@create
                    }
                } catch (x: Exception) {
                    logger.error(TAG, "MyAppCache list ", x)
                }
            }
            logger.debug(TAG, "MyAppCache list uid=$uid,cache empty")
            e.onSuccess(ArrayList(0))
        }
    }

    @CheckResult
    override fun getApp(appId: String): Single<Zapp> {
        return this.performSingleApi(platformAppApi.findByAppId(appId, ZappFilter.getRnVersionParam(), Build.VERSION.SDK_INT), appId)
                .map { ZappMapper.toZapp(it) }
    }

    /**
     * Fire-and-forget: the subscription is not kept, and the request and both callbacks run on the
     * io scheduler. Failures are only logged as warnings and never reach the caller.
     */
    override fun updateDownloadCount(app: Zapp) {
        val useInfo = AppVersionInfo().apply {
            device_brand = Build.BRAND
            device_mode = Build.MODEL
            device_uuid = ""
            id = app.versionId
            os = 2
            pre_id = ""
            sdk_ver = Build.VERSION.SDK_INT.toString()
        }
        // A null version id is logged, but the request is still sent.
        if (useInfo.id==null) logger.error(TAG, "app detail info ' id  is null")
        // Includes the session key and the request body in the text. It is used only for logging
        // and is handed to the helper with the call.
        val requestInfo = formatApiLog("http://mdm.corp.example/emp/corp-itp-emp-appmc/app/usage/download", "uid=${sessionRepo.key},"+useInfo )
        logger.info(TAG, "request updateAppDownloadCount requestInfo=${requestInfo}")
        this.performCompletableApi(workbenchApi.updateDownloadCount(useInfo),requestInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        { logger.info(TAG,"updateDownloadCount done ") },
                        { x ->
                            logger.warn(TAG, "updateDownloadCount error", x) },
                )
    }

    /**
     * Caches the server list before excluded apps are removed, so the cache and the returned list
     * can differ. For example, 10 server entries with 2 excluded are cached as 10, returned here
     * as 8, and also read back as 8 by getCachedApps.
     */
    @CheckResult
    override fun getRemoteApps(): Single<List<Zapp>> {
        val firstUid = sessionRepo.key
        if (firstUid.isEmpty()) {
            return Single.error(IllegalStateCodedException("no user id"))
        }
        return this.performSingleListResultApi( workbenchApi.getMyAppsVer(buildVersionParam(firstUid)))
                .flatMap { zappInfos -> syncMyAppCache(zappInfos) }
                .map { ZappFilter.removeExcludedApps(it)}
                .map { ZappMapper.toZapps(it) }
                .map { apps -> fillTodoCount(apps) }
    }

    /**
     * Sends the given ids through saveMyApps with the same version parameter that getRemoteApps
     * uses. ignoreElement drops the response body, so only success or error reaches the caller.
     * Neither cache is changed here.
     */
    @CheckResult
    override fun removeApps(appIds: List<String>): Completable {
        val firstUid = sessionRepo.key
        if (firstUid.isEmpty()) {
            return Completable.error(IllegalStateCodedException("no user id"))
        }
        val param = SaveAppsReqParam(buildVersionParam(firstUid), appIds)
        return performSingleApi(workbenchApi.saveMyApps(param), "").ignoreElement()
    }

    /**
     * Writes under the session key read at subscription time, not the key the caller checked. With
     * no key the write is skipped, but the scenes still pass downstream unchanged.
     */
    @CheckResult
    private fun syncCache(scenes: List<SceneInfo>): Single<List<SceneInfo>> {
        return Single.create { ss ->
            val uid = sessionRepo.key
            if (uid?.isNotEmpty() == true) {
                val cacheKey = objectCache.getCacheApiKey(buildKey(allAppsCacheKey), uid)
                objectCache.update(cacheKey, scenes)
            } else {
                logger.warn(TAG, "syncCache no uid")
            }
            ss.onSuccess(scenes)
        }
    }

    // Scenes are passed through unchanged; no todo counts are attached.
    @CheckResult
    private fun fillScenesTodoCount(scenes: List<ZappScene>, firstUid: String): List<ZappScene> {
        return  scenes
    }

    /**
     * Mirrors syncCache for the my-apps key. The size is logged when the Single is built, before
     * any subscription.
     */
    @CheckResult
    private fun syncMyAppCache(zappInfos: List<ZappInfo>): Single<List<ZappInfo>> {
        logger.debug(TAG, "MyAppCache sync apps size=${zappInfos.size}")
        return Single.create { ss ->
            val uid = sessionRepo.key
            if (uid?.isNotEmpty() == true) {
                val cacheKey = objectCache.getCacheApiKey(buildKey(myAppsCacheKey), uid)
                objectCache.update(cacheKey, zappInfos)
            } else {
                logger.warn(TAG, "MyAppCache sync no uid")
            }
            ss.onSuccess(zappInfos)
        }
    }

    // Apps are passed through unchanged; no todo counts are attached.
    private fun fillTodoCount(apps: List<Zapp>): List<Zapp> {
        return apps
    }

    /**
     * Appends one internal-link entry coded CODE_MORE. Its Chinese and English names come from the
     * same string resource in two fixed locales, whatever the device locale is.
     */
    override fun collectApps(ctx: Context, list: ConcurrentLinkedQueue<Zapp>): Unit{
        val app = Zapp()
        app.chName = getLocalizedText(Locale("zh"),R.string.work_all_apps,ctx)
        app.enName = getLocalizedText(Locale("en"),R.string.work_all_apps,ctx)
        app.sysCode = "CODE_MORE"
        app.type = ZappType.INTERNAL_LINK
        val key = objectCache.getCacheKey(buildKey("APP_COUNT"),sessionRepo.key)
        // The count is looked up in memory first and then parsed from the stored JSON. If both
        // give null, the badge count is set to 0.
        var appTodoCountInfo = objectCache.getObjectFromMem(key) as AppTodoCountInfo?
        if (appTodoCountInfo == null)
            appTodoCountInfo = AppTodoCountInfo.fromJson(objectCache.getJsonString(key))
        if (appTodoCountInfo != null) app.msgCount = appTodoCountInfo.total
        else {
            WorkLogger.infoThrowable(TAG, "addAllApp msg count = 0. (info: AppTodoCountInfo  is null)")
            app.msgCount = 0
        }

        list.add(app)
    }

    /**
     * Copies the current configuration before setting the locale, so the given context's own
     * Resources keep their locale and only the new context sees the change.
     */
    private fun getLocalizedText(locale: Locale,stringId : Int,context: Context):String {
        val resources: Resources = context.resources
        val configuration: Configuration = resources.configuration

        // 设置为指定语言环境
        val newConfig = Configuration(configuration).apply {
            setLocale(locale)
        }

        // 创建包含新语言环境的上下文
        val localizedContext = context.createConfigurationContext(newConfig)

        return localizedContext.getText(stringId).toString()
    }


    /**
     * Turns the event list into a summary that keeps the full count but at most three entries. For
     * example, 5 events give total 5, three entries and hasMore true, while exactly 3 events give
     * all three entries and hasMore false. Null or empty input yields a default CalendarResult.
     */
    private object CalendarResultMapper : Function<List<CalendarBean>, LiveData<CalendarResult>> {
        override fun apply(calendarBeans: List<CalendarBean>?): LiveData<CalendarResult> {
            if (calendarBeans == null || calendarBeans?.isEmpty()!!) {
                return MutableLiveData(CalendarResult())
            }

            val totalCount = calendarBeans.size
            val hasMore = totalCount > 3


            val beansToShow = if (hasMore) calendarBeans.take(3) else calendarBeans


            val calendarInfoList = beansToShow.map { bean ->
                CalendarInfo().apply {
                    title = bean.title
                    createDate = bean.createDate
                    eventStartDate = bean.eventStartDate
                    eventEndtDate = bean.eventEndDate
                    isMeeting = bean.isMeeting
                    isDistrub = bean.isDistrub
                    isSchedule = bean.isSchedule
                }
            }

            val result = CalendarResult().apply {
                total = totalCount
                this.calendarInfoList = calendarInfoList
                this.hasMore = hasMore
            }

            // Each mapping builds a new LiveData. switchMap drops the previous one when the events
            // source emits, and it observes that source only while its own result has an active
            // observer.
            return MutableLiveData(result)
        }
    }

    // 成员变量 - 用于观察日历数据变化（无论是否有数据都会通知）
    private val calendarResult = Transformations.switchMap(CalendarManager.getEvents(), CalendarResultMapper)


}
