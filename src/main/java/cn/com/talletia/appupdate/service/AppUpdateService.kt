/*
 * Checks a server for a newer version of either the host app or a React Native bundle and reports
 * each stage through a LiveData of AppUpdateStatus. init must run first: it sets up the logger and
 * registers the encrypted Realm configuration that ServerIdSaver writes and queryServerId reads.
 * checkNewVersion builds a request from local version data and sends it on an IO thread. It stores
 * the returned server id, then hands the response to parseResponse on the main thread.
 * parseResponse either reports no update or branches to handleDownload for native apps or to
 * downloadRnPackage for RN bundles, and the native Wi-Fi path ends in createUpdateDialog once
 * DownloadListenerAdapter reports completion.
 */
package cn.com.talletia.appupdate.service

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.android.util.NetworkType
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.appupdate.R
import cn.com.talletia.appupdate.api.AppVersionApi
import cn.com.talletia.appupdate.data.AppVersionRequest
import cn.com.talletia.appupdate.data.AppVersionResponse
import cn.com.talletia.appupdate.data.db.AppServerId
import cn.com.talletia.appupdate.data.db.AppUpdateRealmModule
import cn.com.talletia.appupdate.ui.AppUpdateDialog
import cn.com.talletia.appupdate.utils.AppLogger
import cn.com.talletia.appupdate.utils.downloadRnPackage
import cn.com.talletia.framework.data.extension.Migrations
import cn.com.talletia.framework.data.log.LogPrinter
import cn.com.talletia.framework.data.utils.DownloadConfig
import cn.com.talletia.framework.data.utils.DownloadLogger
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.framework.data.utils.RetryCause
import cn.com.talletia.framework.data.utils.TaskEndCause
import cn.com.talletia.framework.data.utils.key.RealmKey
import cn.com.talletia.router.appupdate.AppUpdateConfig
import cn.com.talletia.router.appupdate.AppUpdateInterface
import cn.com.talletia.router.appupdate.AppUpdateStatus
import cn.com.talletia.router.appupdate.RNConfig

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmConfiguration

import java.io.File

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * description ： 检查应用更新的服务
 */
@Route(path = "/cn_com_talletia_app_update/appUpdateService")
class AppUpdateService : AppUpdateInterface{

    /**
     * Lazy, so the log module is only looked up when init passes it to AppLogger.
     */
    private val logger : LogPrinter by lazy {
        LogManager2.getModule("/cn_com_talletia_approval")
    }
    /**
     * Stays null until the first checkNewVersion call builds it, and is reused by every later
     * call.
     */
    private var api: AppVersionApi? = null
    /**
     * Holds every in-flight version check so that onDestroy can cancel them together.
     */
    private val disposables : CompositeDisposable = CompositeDisposable()

    override fun init(context: Context?) {
        AppLogger.setLogger(logger)

        AppLogger.logInfo("[INIT] AppUpdateService init")
        val delMark = "has_old_non_encrypt_file_deleted"
        // The mark and the database file name form one MMKV key, so the flag records the deletion
        // of this particular file.
        val delFileName = delMark + "app_update.realm"
        val migration = Migrations.migration
        // Defaults to false, so the deletion branch runs whenever no flag has been stored yet.
        val deletedOldNotEncryptFile =
            MmkvUtils.getBoolean(
                delFileName,
                false,
                "delete_ream_switch_file"
            )
        if (!deletedOldNotEncryptFile) {
            // 删除非加密的数据库，只需要删除一次
            val notEncryptConfig =
                RealmConfiguration.Builder().name("app_update.realm")
                    .modules(Class.forName(AppUpdateRealmModule::class.java.name).newInstance() as AppUpdateRealmModule).migration(migration)
                    .schemaVersion(1L).deleteRealmIfMigrationNeeded().build()
            // The unencrypted file must be gone before the encrypted configuration below takes the
            // same file name, since a Realm file written without a key cannot be opened with one.
            Realm.deleteRealm(notEncryptConfig)
            // The flag is written only after the delete, so a crash between the two just repeats
            // the deletion on the next init.
            MmkvUtils.put(delFileName, true, "delete_ream_switch_file")
        }
        //初始化AppUpdateRealmModule
        val configIntance = RealmConfiguration.Builder()
            .name("app_update.realm").encryptionKey(RealmKey.getRealmKey().toByteArray())
            .modules(Class.forName(AppUpdateRealmModule::class.java.name).newInstance() as AppUpdateRealmModule).migration(migration)
            .schemaVersion(1).deleteRealmIfMigrationNeeded().build()
        // Registers the encrypted configuration for AppUpdateRealmModule, which queryFirst and
        // save on AppServerId depend on, so init must come before queryServerId and
        // checkNewVersion. Because of deleteRealmIfMigrationNeeded, a schema change drops stored
        // server ids instead of migrating them.
        RealmConfigStore.initModule(AppUpdateRealmModule::class.java, configIntance)

    }

    override fun onDestroy() {
        // clear, not dispose: the router keeps this one service, and a disposed set drops every later check
        disposables.clear()
    }

    /**
     * Returns the first stored record matching appId, written by ServerIdSaver after an earlier
     * successful check, or null when none exists.
     */
    override fun queryServerId(appId: String): String? {
        val appServerId: AppServerId? = AppServerId().queryFirst {
            equalTo("appId", appId)
        }
        return appServerId?.serverId
    }

    /**
     * description ：检查版本更新的入口函数。
     * @param activity 当前的Activity
     * @param appId 云端约定的应用ID
     * @param config 控制开关，当前的RN版本等
     * @param showToast 下载信息提示
     *
     * 查询版本更新 -> 若有新版本 -> 下载安装包或者RN补丁 -> 弹窗提示更新
     */
    override fun checkNewVersion(
        activity: FragmentActivity?,
        appId: String,
        config: AppUpdateConfig,
        showToast: Boolean
    ): LiveData<AppUpdateStatus> {

        AppLogger.logInfo("[CHECK] start check new version for $appId")
        // Each call gets its own LiveData, so a caller observes only its own check.
        val data = MutableLiveData<AppUpdateStatus>()
        // 检查更新开始
        data.postValue(AppUpdateStatus.OnStart(appId))
        // Only the first call builds the service: RetrofitCache.getOrCreate receives the base URL
        // and a builder lambda, and create turns the Retrofit instance into an AppVersionApi.
        if (api == null) {

            val converterFactory = GsonConverterFactory.create()
            val callAdapterFactory = RxJava2CallAdapterFactory.create()
            val httpClient = OkHttpConfig.clientLazy.value

            api = RetrofitCache.getOrCreate("https://update.example/appmc/") {
                Retrofit.Builder()
                        .baseUrl("https://update.example/appmc/")
                        .addConverterFactory(converterFactory)
                        .addCallAdapterFactory(callAdapterFactory)
                        .client(httpClient)
                        .build()
            }.create(AppVersionApi::class.java)
        }


        val request = AppVersionRequest().apply request@{
            this.app = AppVersionRequest.AppInfo().apply {
                setAppId(appId)
                // Native apps send the installed versionCode, and patchAble simply follows
                // usePatch; RN bundles instead send the version from their local app.json.
                if (config.isNativeApplication) {
                    // 检测是否支持RN补丁更新
                    this@request.patchAble = if (config.usePatch) 1 else 0
                    // 内置应用的更新
                    val packageName = BaseApp.instance.packageName
                    setPackageName(packageName)
                    // Falls back to 0 when the package manager or package info is unavailable.
                    setVersionCode(
                        BaseApp.instance.packageManager?.getPackageInfo(BaseApp.instance.packageName, 0)?.versionCode ?: 0)
                } else {
                    // RN更新, 检测是否存在补丁file
                    val zipFile = File(BaseApp.instance.getExternalFilesDir(null), "rn${File.separator}${appId}")
                        .resolve("${appId}_V${if (File(File(BaseApp.instance.getExternalFilesDir(null), "rn${File.separator}${appId}"), "app.json").exists()) {Gson().fromJson(File(File(BaseApp.instance.getExternalFilesDir(null), "rn${File.separator}${appId}"), "app.json").readText(),
                            RNConfig::class.java
                        ).versionCode} else  {0}}.zip")

                    // For an RN bundle, patch support is claimed only when a zip of the current
                    // version exists. Example: appId demo with versionCode 3 in rn/demo/app.json
                    // under external files expects rn/demo/demo_V3.zip. Without app.json the
                    // version is 0, so demo_V0.zip is checked instead.
                    this@request.patchAble = if (config.usePatch && zipFile.exists()) 1 else 0
                    // Parses app.json again for the reported version; a missing file reports 0.
                    setVersionCode(if (File(File(BaseApp.instance.getExternalFilesDir(null), "rn${File.separator}${appId}"), "app.json")
                            .exists()) { Gson().fromJson(File(File(BaseApp.instance.getExternalFilesDir(null), "rn${File.separator}${appId}"), "app.json")
                        .readText(), RNConfig::class.java).versionCode }
                    else { 0 })
                }
            }
            // The caller's RN runtime version is sent with every request, native or RN.
            this.env = AppVersionRequest.Env().apply {
                setRnVer(config.rnVersion)
            }
        }
        // flatMap runs ServerIdSaver before the subscriber sees the response, and subscribeOn
        // places both the request and the Realm save on the IO scheduler. Only the BiConsumer runs
        // on the main thread.
        disposables.add(
            api!!.checkNewVersion(request)
                .flatMap(ServerIdSaver(appId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BiConsumer { response, throwable ->
                    AppLogger.logInfo("[CHECK] thread: ${Thread.currentThread()}")
                    // An error ends the check with OnError; parseResponse is never called on that
                    // path.
                    if (throwable != null) {
                        AppLogger.logError("[CHECK] app version update check on error: ", throwable)
                        // 检查更新失败
                        data.postValue(AppUpdateStatus.OnError(throwable))
                    } else {
                        AppLogger.logInfo("[CHECK] app version update check on success. ")
                        parseResponse(activity, response, config, data, showToast)
                    }
                })
        )

        // Returned before the request finishes, so observers first see only OnStart.
        return data
    }

    private fun parseResponse(
        activity: FragmentActivity?,
        response: AppVersionResponse?,
        config: AppUpdateConfig,
        data: MutableLiveData<AppUpdateStatus>,
        showToast: Boolean
    ) {

        AppLogger.logInfo("[PARSE] start parse data.")
        // Native apps require a non-null activity. If it is not RESUMED, the method returns
        // without posting anything, so observers never receive OnServerResponse for this check.
        if (config.isNativeApplication && activity!!.lifecycle.currentState != Lifecycle.State.RESUMED) {
            AppLogger.logError(
                "[PARSE] the activity($activity) has ${activity.lifecycle.currentState.name}, skip pop dialog."
            )
            return
        }

        // Only code 0000 means a new version. Any other code, a null code or a null response is
        // treated as no update.
        when (response?.code?.getValue()) {
            "0000" -> {
                AppLogger.logInfo("[PARSE] There is a new version(${response.bo?.getVersionCode()}).")
                // 发现新版本
                data.postValue(AppUpdateStatus.OnServerResponse(true))
                // Both branches keep posting to the same LiveData that checkNewVersion returned.
                if (config.isNativeApplication) {
                    // 内置应用下载安装包
                    handleDownload(activity!!, response, data, showToast)
                } else {
                    // 加载RN的的状态
                    downloadRnPackage(response, data)
                }
            }
            else -> {
                // 无新的版本
                AppLogger.logInfo("[PARSE] no new version. current is ${if (activity != null) activity.packageManager?.getPackageInfo(activity.packageName, 0)?.versionCode ?: 0 else null}")
                data.postValue(AppUpdateStatus.OnServerResponse(false))
                // The no-update toast is shown only for native apps and only when showToast is
                // set.
                if (config.isNativeApplication && showToast) {
                    Toast.makeText(activity!!, R.string.lib_update_no_new_version, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun handleDownload(
        activity: FragmentActivity,
        response: AppVersionResponse,
        data: MutableLiveData<AppUpdateStatus>,
        showToast: Boolean
    ) {
        val getUrl: (AppVersionResponse.AppDetail?) -> String? = {
            it?.getUrl()
        }
        // With no package URL the method returns silently after OnServerResponse(true), and no
        // dialog is shown.
        val packageUrl: String = getUrl(response.bo) ?: return
        AppLogger.logInfo("[DOWNLOAD] show tips.")
            // The file name is everything after the last slash, placed in the activity's external
            // cache. Example: a URL ending in /pkg/app-2.1.apk maps to
            // externalCacheDir/app-2.1.apk.
            val getFileForUrl: (url: String) -> File = {
                File(activity.externalCacheDir, it.substringAfterLast("/"))
            }

            // Ignores its File argument: it derives the directory and name from the URL again and
            // asks okdownload's StatusUtil whether that task is already complete.
            val getDownloadComplete: (url: String, outputFile: File) -> Boolean = { url, _ ->
                val absolutePath: String = getFileForUrl(url).parentFile.absolutePath
                val fileName: String = getFileForUrl(url).name
                StatusUtil.isCompleted(url, absolutePath, fileName)
            }
            // A finished earlier download skips the network check and goes straight to
            // OnDownloadComplete and the dialog.
            if (getDownloadComplete(packageUrl, getFileForUrl(packageUrl))) {
                /*直接弹窗*/
                AppLogger.logInfo("[DOWNLOAD] getDownloadComplete(url, downloadFile) == true")
                data.postValue(AppUpdateStatus.OnDownloadComplete(packageUrl, getFileForUrl(packageUrl)))
                createUpdateDialog(activity, response)
            } else {
                // 判断当前连接类型
                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
                // Only a connected or connecting network is classified by type. No active network,
                // or no ConnectivityManager at all, counts as NONE.
                val networkType = if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                    when (networkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE -> NetworkType.MOBILE
                        ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
                        else -> NetworkType.OTHER
                    }
                } else {
                    NetworkType.NONE
                }
                // wifi自动下载，非wifi先弹窗
                if(networkType == NetworkType.WIFI) {

                    // The toast only announces the automatic download; status updates reach the
                    // LiveData either way.
                    if(showToast) {
                        Toast.makeText(activity, R.string.downloading_new_version, Toast.LENGTH_SHORT).show()
                    }

                    AppLogger.logInfo("[DOWNLOAD] auto download package for wifi.")

                    // Turns download events into AppUpdateStatus values that carry the appId from
                    // the server response.
                    val listener: DownloadLogger = object : DownloadLogger() {
                        override fun onTaskStart(file: File?) {
                            super.onTaskStart(file)
                            AppLogger.logInfo("[DOWNLOAD] Download task start")
                            data.postValue(AppUpdateStatus.OnDownloadStart(response.bo?.getAppId(), packageUrl))
                        }

                        override fun onTaskProgress(file: File?, currentOffset: Long, totalLength: Long) {
                            super.onTaskProgress(file, currentOffset, totalLength)
                            data.postValue(
                                AppUpdateStatus.OnDownloadProgress(
                                    response.bo?.getAppId(),
                                    currentOffset,
                                    totalLength
                                )
                            )
                        }

                        override fun onTaskEnd(file: File?, endCause: TaskEndCause, e: Exception?) {
                            super.onTaskEnd(file, endCause, e)
                            AppLogger.logError("[DOWNLOAD] Download task end. cause: ${endCause.name}", e)
                            // Only COMPLETED posts OnDownloadComplete and shows the dialog. Any
                            // other end posts OnError only when an exception is present; otherwise
                            // nothing is posted and the last progress value remains.
                            if (endCause === TaskEndCause.COMPLETED) {
                                // 下载完成
                                data.postValue(
                                    AppUpdateStatus.OnDownloadComplete(
                                        packageUrl,
                                        getFileForUrl(packageUrl)
                                    )
                                )
                                createUpdateDialog(activity, response)
                            } else {
                                // 下载失败
                                if (e != null) {
                                    data.postValue(AppUpdateStatus.OnError(e))
                                }

                            }
                        }
                    }

                    // Every builder setting below comes from a fresh DownloadConfig, so download
                    // tuning is changed there.
                    val config = DownloadConfig()
                    val task: DownloadTask = DownloadTask.Builder(
                        packageUrl,
                        getFileForUrl(packageUrl).parentFile
                    ).setFilename(getFileForUrl(packageUrl).name)
                        .setWifiRequired(config.wifiRequired)
                        .setSyncBufferIntervalMillis(config.syncBufferIntervalMillis)
                        .setSyncBufferSize(config.syncBufferSize)
                        .setFlushBufferSize(config.flushBufferSize)
                        .setReadBufferSize(config.readBufferSize)
                        .setPriority(config.priority)
                        .setMinIntervalMillisCallbackProcess(config.minIntervalMillisCallbackProcess)
                        .setAutoCallbackToUIThread(config.autoCallbackToUIThread)
                        .setConnectionCount(config.connectionCount)
                        .build()

                    // enqueue is asynchronous, so this method returns at once and the outcome
                    // reaches observers only through the listener.
                    task.enqueue(DownloadListenerAdapter(listener))
                } else {
                    // 非Wifi，弹窗提示用户
                    AppLogger.logInfo("[DOWNLOAD] not wifi.")
                    // No download starts on this path; the dialog is shown straight away with the
                    // server response.
                    createUpdateDialog(activity, response)
                }
            }
    }

    @SuppressLint("RestrictedApi")
    private fun createUpdateDialog(
        activity: FragmentActivity?,
        response: AppVersionResponse
    ): AppUpdateDialog {
        AppLogger.logInfo("Alert update dialog. host is $activity")
        val dialog = AppUpdateDialog()
        // The dialog is shown only for a live activity whose state is not yet saved, because a
        // fragment commit after state saving throws IllegalStateException. Otherwise the dialog is
        // returned without being shown.
        if (activity != null && !activity.isDestroyed && !activity.supportFragmentManager.isStateSaved){
            // showNow commits synchronously, so the dialog is attached before bindVersionResponse
            // gives it the response.
            dialog.showNow(activity.supportFragmentManager, AppUpdateDialog::class.java.simpleName)
            dialog.bindVersionResponse(response)
        }
        return dialog
    }

    /**
     * Forwards okdownload's DownloadListener1 callbacks to the project's DownloadLogger, passing
     * the task's file; with a null listener every forwarding callback does nothing.
     */
    class DownloadListenerAdapter(private val listener: DownloadLogger?) : DownloadListener1() {

        override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
            listener?.onTaskStart(task.file)
        }

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
            System.out.println()
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            listener?.onTaskProgress(task.file, currentOffset, totalLength)
        }

        override fun taskEnd(
            task: DownloadTask,
            cause: EndCause,
            e: Exception?,
            model: Listener1Assist.Listener1Model
        ) {
            // The end cause is mapped by name with valueOf, so TaskEndCause must contain every
            // EndCause name, or an IllegalArgumentException is thrown.
            listener?.onTaskEnd(task.file, TaskEndCause.valueOf(cause.name), e)
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            // Maps by name the same way, so RetryCause must contain every ResumeFailedCause name.
            listener?.onTaskRetry(task.file, RetryCause.valueOf(cause.name))
        }
    }

    /**
     * Used in flatMap so the server id is stored before the response continues downstream.
     */
    private class ServerIdSaver(private val appId: String) : Function<AppVersionResponse, SingleSource<AppVersionResponse>> {
        override fun apply(t: AppVersionResponse): SingleSource<AppVersionResponse> {
            return saveServerId(t)
        }

        private fun saveServerId(response: AppVersionResponse): SingleSource<AppVersionResponse> {
            // The save happens when the returned source is subscribed, on the IO thread chosen in
            // checkNewVersion. After the save, the same response is emitted unchanged.
            return SingleSource {
                // A missing bo or id is stored as an empty string rather than skipped.
                val appServerId = AppServerId(appId, response.bo?.getId() ?: "")
                AppLogger.logInfo("[CHECK] [${Thread.currentThread()}]save AppServerId : $appServerId")
                appServerId.save()
                it.onSuccess(response)
            }
        }
    }

}
