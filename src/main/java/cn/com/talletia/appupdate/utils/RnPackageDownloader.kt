/*
 * Downloads a React Native bundle for one app described by an update response and installs it
 * under the external files directory at rn/<appId>. The function reads the installed version from
 * app.json and picks either a full zip or a patch as the download target. It then enqueues an
 * okdownload task. The listener forwards start, progress and end events to an anonymous
 * DownloadLogger. That logger posts AppUpdateStatus values to the supplied LiveData and, on
 * completion, applies the patch if there is one and unzips the new version.
 */
package cn.com.talletia.appupdate.utils

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.appupdate.data.AppVersionResponse
import cn.com.talletia.framework.data.utils.DownloadConfig
import cn.com.talletia.framework.data.utils.DownloadLogger
import cn.com.talletia.framework.data.utils.RetryCause
import cn.com.talletia.framework.data.utils.TaskEndCause
import cn.com.talletia.framework.data.utils.ZipUtils
import cn.com.talletia.framework.data.utils.bs.BS
import cn.com.talletia.router.appupdate.AppUpdateStatus
import cn.com.talletia.router.appupdate.RNConfig
import com.google.gson.Gson
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import net.lingala.zip4j.exception.ZipException
import java.io.File

fun downloadRnPackage(
    response: AppVersionResponse?,
    liveData: MutableLiveData<AppUpdateStatus>
): Boolean {
    // A null response or a missing download URL returns false without posting anything to
    // liveData.
    if (response == null) return false

    var appId: String? = response.bo?.getAppId()
    var versionCode: Int? = response.bo?.getVersionCode()
    var isPatch = false
    // Only an isPatch value of exactly 1 selects patch mode; any other value, or a missing bo,
    // means a full download.
    if (response.bo != null && response.bo!!.getIsPatch() == 1) {
        isPatch = true
    }
    val url: String? = response.bo?.getUrl()
    if (url == null) return false

    val currentRnVersionCode =
        appId?.let {
            val appConfigFile =
                File(
                    BaseApp.instance.getExternalFilesDir(null),
                    "rn/$it"
                )
            if (File(appConfigFile, "app.json").exists()) {
                val appConfig =
                    Gson().fromJson(
                        File(
                            File(
                                BaseApp.instance.getExternalFilesDir(null),
                                "rn/$it"
                            ),
                            "app.json"
                        )
                            .readText(),
                        RNConfig::class.java
                    )
                appConfig.versionCode
            } else {
                0
            }
        } ?: 0

    // Zips follow the pattern rn/<appId>/<appId>_V<version>.zip; for appId A1 installed at 3 and
    // updating to 5, the old and new files are rn/A1/A1_V3.zip and rn/A1/A1_V5.zip.
    val oldVersionFile =
        File(
            BaseApp.instance.getExternalFilesDir(null),
            "rn/$appId/${appId}_V${currentRnVersionCode}.zip"
        )
    // A patch needs the installed zip as its base, so patch mode returns false when that zip is
    // missing.
    if (isPatch && !oldVersionFile.exists()) return false

    // The patch goes to the external cache directory, named after the URL's last path segment,
    // e.g. a URL ending in /p.bin gives cache/p.bin.
    val patchFile =
        File(
            BaseApp.instance.getExternalCacheDir(),
            url.substringAfterLast("/")
        )
    val newVersionFile =
        File(
            BaseApp.instance.getExternalFilesDir(null),
            "rn/$appId/${appId}_V${versionCode}.zip"
        )
    // A full download writes straight to the same path that newVersionFile holds, so the unzip
    // below reads that path in both modes.
    val downloadFile =
        if (isPatch) {
            patchFile
        } else {
            File(
                BaseApp.instance.getExternalFilesDir(null),
                "rn/$appId/${appId}_V${versionCode}.zip"
            )
        }

    val taskLogger: DownloadLogger? =
        object : DownloadLogger() {
            override fun onTaskStart(file: File?) {
                super.onTaskStart(file)
                // postValue is used because autoCallbackToUIThread is false, so these callbacks
                // run off the main thread.
                liveData.postValue(AppUpdateStatus.OnDownloadStart(appId, url))
            }

            override fun onTaskProgress(file: File?, currentOffset: Long, totalLength: Long) {
                super.onTaskProgress(file, currentOffset, totalLength)
                liveData.postValue(
                    AppUpdateStatus.OnDownloadProgress(
                        appId,
                        currentOffset,
                        totalLength
                    )
                )
            }

            override fun onTaskEnd(file: File?, endCause: TaskEndCause, e: Exception?) {
                super.onTaskEnd(file, endCause, e)
                LogManager2.getModule("/cn_com_talletia_app_update")
                    .debug("downloadRNPackageAndPatch", "download complete. cause: ${endCause.name}")
                // Only COMPLETED goes on to patching and unzipping; any other end cause posts
                // OnError when okdownload supplied an exception and otherwise posts nothing.
                if (endCause == TaskEndCause.COMPLETED) {
                    // 下载完成
                    if (isPatch) {
                        // 增量更新包下载完成
                        val oldVersion = oldVersionFile.absolutePath
                        val newVersion = newVersionFile.absolutePath
                        val patch = patchFile.absolutePath
                        // BS.patch receives the old zip, the target zip and the patch paths in
                        // that order; exceptions from it are not caught here.
                        BS.patch(oldVersion, newVersion, patch)
                    }
                    // 更新包合成结束。
                    try {
                        // The new zip is extracted into rn/<appId>; a ZipException posts OnError
                        // and returns before OnDownloadComplete, so observers get one or the
                        // other.
                        ZipUtils.unzip(
                            newVersionFile,
                            File(
                                BaseApp.instance.getExternalFilesDir(null),
                                "rn/$appId"
                            )
                        )
                    } catch (exception: ZipException) {
                        liveData.postValue(AppUpdateStatus.OnError(exception))
                        return
                    }
                    liveData.postValue(
                        AppUpdateStatus.OnDownloadComplete(
                            url,
                            newVersionFile
                        )
                    )
                } else if (e != null) {
                    liveData.postValue(AppUpdateStatus.OnError(e))
                }
            }
        }

    // Apart from turning off UI-thread callbacks, every builder setting below uses
    // DownloadConfig's defaults.
    val config =
        DownloadConfig(
            autoCallbackToUIThread = false
        )
    // okdownload takes a parent directory plus a filename, so the target path is split here.
    val task =
        DownloadTask.Builder(url, downloadFile.parentFile)
            .setFilename(downloadFile.name)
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

    task.enqueue(
        object : DownloadListener1() {
            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                taskLogger?.onTaskStart(task.file)
            }

            override fun taskEnd(
                task: DownloadTask,
                cause: EndCause,
                e: Exception?,
                model: Listener1Assist.Listener1Model
            ) {
                // End and retry causes are mapped by enum name; valueOf throws
                // IllegalArgumentException if TaskEndCause or RetryCause has no constant of the
                // same name.
                taskLogger?.onTaskEnd(task.file, TaskEndCause.valueOf(cause.name), e)
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                taskLogger?.onTaskProgress(task.file, currentOffset, totalLength)
            }

            override fun connected(
                task: DownloadTask,
                blockCount: Int,
                currentOffset: Long,
                totalLength: Long
            ) {
                println()
            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                taskLogger?.onTaskRetry(task.file, RetryCause.valueOf(cause.name))
            }
        }
    )

    // true only means the task was enqueued, not that the download or install succeeded; those
    // results arrive later through liveData.
    return true
}
