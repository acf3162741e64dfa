/*
 * Prepares and uploads log archives on demand, and runs a background salvage upload that a server
 * query can trigger. uploadLogs writes a readme, gathers the device-info and crash files, then
 * filters and zips logs on an IO thread and hands the zip plus a cleanup function to the caller.
 * The caller then passes that zip to uploadZipFile, which removes the zip and readme when the
 * upload finishes, fails or is disposed. The salvage path chains fetching a task, filter,
 * compress, upload and a status update. It keeps a retry count in MMKV, and the `uploading` flag
 * stops two salvage runs from overlapping.
 */
package cn.com.talletia.app.base.logger.model

import androidx.annotation.CheckResult
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.http.LogHttpManager
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.logupload.LogConfig
import cn.com.talletia.router.logupload.ZTELogUploadInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.NotActiveException
import java.util.Calendar

/**
 * 日志管理器，负责上传当前日志和抢救日志的管理工作
 */
class LogUploadManager private constructor() {
    companion object {
        private val instanceLazy = lazy { LogUploadManager() }

        /**
         * 外部通过该方法获取日志上传管理器的单例
         *
         */
        fun getInstance(config: LogConfig): LogUploadManager {
            // The lazy value is built once under lazy's default synchronized mode. Because
            // getInstance is the only way to reach the instance, `config` is always set before
            // uploadZipFile reads it.
            val instance = instanceLazy.value
            // 每次都覆盖上一次设置的配置
            instance.config = config
            return instance
        }
    }

    /**
     * 当前是否正在上传日志
     *
     */
    private var uploading = false

    /**
     * Persistent store for "salvageTaskCount", which performSalvage, retrySalvage and
     * updateSalvageTaskStatus all read or write.
     */
    private val mmkv: MMKV = MMKV.mmkvWithID("salvageTask")

    /**
     * 日志配置信息
     */
    private lateinit var config: LogConfig

    /**
     * 写入自述、过滤并压缩日志，完成后把压缩包和清理函数交给成功回调
     *
     * @param modules    需要上传的模块
     * @param description 自述文件内容
     * @param onSuccess 成功后的回调函数，参数为压缩包和清理函数
     * @param onError 发生错误之后的操作
     */
    @CheckResult
    fun uploadLogs(
        modules: List<String>,
        description: String,
        onSuccess: (file: File, cleanup: () -> Unit) -> Unit,
        onError: (Throwable) -> Unit
    ): Disposable {
        // The window ends now and starts at midnight five days earlier. Milliseconds are not
        // cleared, so if now is day D 14:30:15.500, the start is D-5 00:00:00.500.
        val calendar = Calendar.getInstance()
        val endTimeMillis = calendar.timeInMillis
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        //往前推5天为起始时间点
        calendar.add(Calendar.DAY_OF_MONTH, -5)
        // Every pipeline step mutates and returns this one LogTask object, so the cleanup and
        // error handlers created from it later see the zip file set by compressLog.
        val logTask = LogTask(modules, "", calendar.timeInMillis, endTimeMillis)

        // 定义清理压缩包的函数
        val cleanupZip: () -> Unit = ZipCleanupAction(logTask)

        return Single.just(logTask)
            // 写用户自述
            .map { task ->
                writeReadme(description)
                val files = task.otherFiles
                // The readme is added even when description is empty and writeReadme wrote
                // nothing.
                files.add(LogFileManager.getReadmeFile(BaseApp.instance))
                files.add(File(LogFileManager.getDeviceInfoFilePath(BaseApp.instance)))

                LogManager2.defaultModule.info("MFLog", "Add crash files.")
                val routerService = ARouter.getInstance().build("/com_talletia_log_ztelogupload/zteloguploadservice").navigation()
                Logger2.log(
                    "Router",
                    "[getRouterService]: /com_talletia_log_ztelogupload/zteloguploadservice = ${routerService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}", null
                )
                // If navigation returns null or another type, this cast throws inside map, so the
                // error goes to doOnError and then to onError.
                val zteLogUploadInterface = routerService as ZTELogUploadInterface
                //检查是否有崩溃日志文件
                val checkCrashLog = zteLogUploadInterface.checkCrashLog()
                // Crash files are only attached here; they are deleted later by uploadZipFile, and
                // only after a completed upload.
                if(checkCrashLog.isNotEmpty()){
                    files.addAll(checkCrashLog)
                }
                task
            }
            // 过滤日志
            .map(::filterLog)
            // 压缩日志
            .map(::compressLog)
            // 处理异常
            .doOnError(Consumer<Throwable> { throwable ->
                // 错误压缩包删除
                CompressErrorHandler(logTask).deleteZipOnError(throwable)
            })
            // 子线程运行
            .subscribeOn(Schedulers.io())
            // 主线程观察
            .observeOn(AndroidSchedulers.mainThread())
            //订阅
            .subscribe(Consumer<LogTask> { task ->
                UploadResultConsumer(onSuccess, cleanupZip, onError)
                    .handleCompressed(task)
            }, Consumer<Throwable> { error -> onError(error)})
    }

    /**
     * 清理函数：删除任务的压缩包
     *
     * @param task 日志任务
     */
    private inner class ZipCleanupAction(private val task: LogTask): () -> Unit {
        override fun invoke() {
            task.zipLogFile?.takeIf { it.exists() }?.apply {
                if (delete()) {
                    LogManager2.defaultModule.info("MFLog", "取消上传，删除压缩包。")
                }
            }
        }
    }

    /**
     * 压缩日志文件出现异常之后的处理
     *
     * @param task 日志任务
     */
    private inner class CompressErrorHandler(private val task: LogTask) {
        /**
         *
         * 处理错误，如果发生错误之后需要删除压缩包
         *
         * @param error 出现的错误
         */
        fun deleteZipOnError(error: Throwable) {
            task.zipLogFile?.takeIf { it.exists() }?.apply {
                if (delete()) {
                    LogManager2.defaultModule.info("MFLog", "An error occurred during compression, so delete the resulting compressed file.")
                }
            }
        }
    }

    /**
     * 压缩日志文件后的处理
     *
     * @param onSuccess 压缩成功之后的回调函数
     * @param cleanup           清理函数
     * @param onError 压缩文件不存在时的回调函数
     */
    private inner class UploadResultConsumer(
        private val onSuccess: (file: File, cleanup: () -> Unit) -> Unit,
        private val cleanup: () -> Unit,
        private val onError: (Throwable) -> Unit
    ) {
        /**
         * 处理日志压缩之后的动作，区分是否生成了压缩文件
         *
         * @param task 任务
         */
        fun handleCompressed(task: LogTask) {
            // The double-bang is needed because zipLogFile is a mutable property and cannot be
            // smart-cast. A null zip becomes an error instead of a success.
            if(task.zipLogFile != null) {
                onSuccess(task.zipLogFile!!, cleanup)
            }else {
                onError(Exception("压缩文件文件不存在"))
            }
        }
    }

    /**
     * 删除崩溃日志文件
     */
    private fun cleanCrashLogs(crashFiles:List<File>) {
        // The completion message is logged even when the list is empty or some deletions fail.
        if (crashFiles.isNotEmpty()) {
            crashFiles.forEach {
                if (it.delete()) {
                    LogManager2.defaultModule.info(
                        "MFLog",
                        "Clean crash log ${it.absolutePath}"
                    )
                }
            }
        }
        LogManager2.defaultModule.info("MFLog", "Crash log cleanup completed.")
    }


    /**
     * 上传压缩包
     *
     * @param appBuildVersionName 应用版本名
     * @param zipFile       压缩包
     * @param onProgress    上传进度回调
     * @param onSuccess     处理完成之后的动作
     * @param onError     处理错误之后的动作
     */
    @CheckResult
    fun uploadZipFile(
        appBuildVersionName: String,
        zipFile: File,
        onProgress: ((Long, Long) -> Unit)?,
        onSuccess: () -> Unit,
        onError: (throwable: Throwable) -> Unit
    ): Disposable {
        // The cast is outside the Rx chain, so a missing service throws straight to the caller and
        // no Disposable is returned.
        val routerService = ARouter.getInstance().build("/com_talletia_log_ztelogupload/zteloguploadservice").navigation()
        Logger2.log(
            "Router",
            "[getRouterService]: /com_talletia_log_ztelogupload/zteloguploadservice = ${routerService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}", null
        )
        val zteLogUploadInterface = routerService as ZTELogUploadInterface

        // A captured local flag: doOnComplete sets it before the downstream doFinally runs, so
        // doFinally can tell a completed upload from an error or a dispose.
        var uploaded = false
        // ignoreElement drops whatever value the upload emits, so any successful emission counts
        // as completion.
        return zteLogUploadInterface.upload(appBuildVersionName,zipFile,config,onProgress)
            .ignoreElement()
            //取消上传
            .doOnDispose(Action {
                // On dispose the zip is deleted right away. The later doFinally exists check then
                // finds nothing and logs nothing.
                ZipDeleteOnDispose(zipFile).run()
            })
            // 钩子
            .doOnError(Consumer<Throwable> {
                UploadErrorHandler.logUploadError(it)
            })
            // 子线程运行
            .subscribeOn(Schedulers.io())
            // 主线程观察
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(Action { uploaded = true })
            //任务结束,删除压缩包、自述文件和崩溃日志
            .doFinally(Action {
                // This runs after success, error or dispose. It removes the zip and the readme in
                // every case, and the crash logs only after a completed upload.
                val isDelete: Boolean = zipFile.exists() && zipFile.delete()
                if (isDelete) {
                    LogManager2.defaultModule.info(
                        "MFLog", "Log upload FINALLY, deleted the zip."
                    )
                }
                deleteReadme()
                val routerService = ARouter.getInstance().build("/com_talletia_log_ztelogupload/zteloguploadservice").navigation()
                Logger2.log(
                    "Router",
                    "[getRouterService]: /com_talletia_log_ztelogupload/zteloguploadservice = ${routerService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}", null
                )
                // An exception thrown here cannot reach onSuccess or onError, which have already
                // run, so RxJava routes it to its global error handler.
                val zteLogUploadInterface = routerService as ZTELogUploadInterface
                if (uploaded) {
                    cleanCrashLogs(zteLogUploadInterface.checkCrashLog())
                }
            })
            .subscribe(Action {
                onSuccess()
            }, Consumer<Throwable> { onError(it)})
    }

    /**
     * Used only as the doOnDispose hook of uploadZipFile.
     */
    private inner class ZipDeleteOnDispose(private val zipFile: File) :
        Action {
        override fun run() {
            val isDelete: Boolean = zipFile.exists() && zipFile.delete()
            if (isDelete) {
                LogManager2.defaultModule.info("MFLog", "Log upload cancel, deleted the zip.")
            }
        }
    }

    private object UploadErrorHandler {
        fun logUploadError(error: Throwable) {
            LogManager2.defaultModule.error("MFLog", "Log upload error", error)
        }
    }

    /**
     * 日志过滤
     *
     */
    private fun filterLog(task: LogTask): LogTask {
        LogManager2.defaultModule.info("MFLog", "[filterLog] start filter log")
        // The list of matching log files comes from the task's modules and time window.
        task.filterFiles = LogFileManager.findLogFilesForTask(task)
        return task
    }

    /**
     * 压缩日志
     */
    private fun compressLog(task: LogTask): LogTask {
        LogManager2.defaultModule.info("MFLog", "Start compress log")
        // A null filter result is passed as an empty list, so the zip still holds the extra files
        // such as the readme, device info and crash logs.
        task.zipLogFile = LogFileManager.zipLogFiles(
            "eTeam",
            if (task.filterFiles == null) emptyList() else task.filterFiles!!,
            task.otherFiles
        )
        return task
    }


    /**
     * 写入自述内容到日志目录的自述文件中
     *
     * @param readme 自述内容
     */
    private fun writeReadme(readme:String) {
        // With an empty description, any readme left from an earlier run stays untouched and is
        // still zipped.
        if (readme.isNotEmpty()) {
            val content = readme
            val file = LogFileManager.getReadmeFile(BaseApp.instance)
            file.writeText(content)
        }
    }



    /**
     * 删除日志目录中的自述文件
     *
     */
    private fun deleteReadme() {
        val file = LogFileManager.getReadmeFile(BaseApp.instance)
        if (file.exists() && file.delete()) {
            LogManager2.defaultModule.info("MFLog", "readme文件已删除")
        }
    }

    /**
     * 更新服务器上的抢救任务状态
     *
     * @param status 任务状态
     */
    private fun updateSalvageTaskStatus(
        empNo: String,
        status: Int,
        isHighPriority: Int
    ): Single<Int?> {
        LogManager2.defaultModule
            .debug("MFLog", "[updateSalvageTaskStatus] update status($status)")
        // The status code is sent together with the employee number. Errors are only logged here
        // and then passed on to the subscriber.
        return LogHttpManager.initialize(LogManager2.logConfig)
            .queryByEmpNo(empNo, status,isHighPriority)
            .doOnError(StatusUpdateErrorHandler(status).logStatusUpdateError)
            .doOnSuccess(Consumer<Int?> {
                //更新为上传成功状态后，重新设置抢救任务计数
                if(status == LogLevel.info){
                    // Only a status equal to LogLevel.info resets the stored count, and it resets
                    // it to the value of LogLevel.debug.
                    mmkv.putInt("salvageTaskCount",LogLevel.debug)
                }
                LogManager2.defaultModule
                    .info("MFLog", "[updateSalvageTaskStatus] update status($status) success")
            })
    }

    /**
     * Keeps the status so the log line names which update failed.
     */
    private inner class StatusUpdateErrorHandler(private val intLogStatus: Int) {
        val logStatusUpdateError = Consumer<Throwable> { error ->
            LogManager2.defaultModule.error("MFLog", "[updateSalvageTaskStatus] update status($intLogStatus) error", error)
        }
    }

    /**
     * 抢救日志上传，包含过滤和压缩
     *
     * @param empId 员工 ID
     * @param appBuildVersionName 应用版本名
     */
    fun startSalvage(empId: String, appBuildVersionName: String) {
        // Prevents a second salvage pipeline while one is running; the flag is cleared only by
        // performSalvage's doFinally.
        if (uploading) {
            LogManager2.defaultModule.info("MFLog", "[salvageTask] return: isUpload == true ")
            return
        }
        // 执行抢救任务
        performSalvage(empId, appBuildVersionName)
    }

    /**
     * 触发日志上传重试
     *
     * @param empId 员工 ID
     * @param appBuildVersionName 应用版本名
     */
    fun retrySalvage(empId: String, appBuildVersionName: String) {
        // The count defaults to 0 when it was never stored, so a fresh install never retries.
        val retryCount = mmkv.getInt("salvageTaskCount", 0)
        if (retryCount >= 1) {// 重试次数至少为1时才进行重试
            startSalvage(empId, appBuildVersionName)
        } else {
            LogManager2.defaultModule.info("MFLog", "[salvageTask] retryCount = 0 ")
        }
    }

    /**
     * 执行抢救日志任务：获取任务、过滤、压缩、上传并更新任务状态
     *
     */
    private fun performSalvage(empId:String, appBuildVersionName: String) {
        // Set on the calling thread before subscribing. doFinally clears it after success, error
        // or dispose.
        uploading=true

        LogManager2.defaultModule.info("MFLog", "[salvageTask] start")

        // The salvage path reads LogManager2.logConfig, not the `config` set through getInstance.
        val config = LogManager2.logConfig

        // Steps: delete old zips, ask the server for a task, filter, compress, upload, then report
        // the result. Any error skips the remaining steps and goes to SalvageTaskObserver.onError.
        Single.just(empId)
            //清除过期压缩文件
            .map(CleanZipMapper(config))
            //抢救日志任务
            .flatMap(LogTaskFetcher(config))
            .map(::filterLog)
            .map(::compressLog)
            //上传并处理结果
            .flatMap { task->
                LogManager2.defaultModule.info("MFLog", "[salvageTask] upload " + task.zipLogFile)
                val routerService = ARouter.getInstance().build("/com_talletia_log_ztelogupload/zteloguploadservice").navigation()
                Logger2.log(
                    "Router",
                    "[getRouterService]: /com_talletia_log_ztelogupload/zteloguploadservice = ${routerService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}", null
                )
                val zteLogUploadInterface = routerService as ZTELogUploadInterface

                // If compression produced no zip, the double-bang throws and the chain errors. On
                // an upload error the count steps down; for example 2 becomes 1, 1 becomes 0, and
                // a failure at 0 sets it back to 2. Because the error ends the chain, no status
                // update is sent.
                zteLogUploadInterface.upload(appBuildVersionName,task.zipLogFile!!,config).doOnError(Consumer<Throwable> { //上传失败，更新剩余重试次数
                    LogManager2.defaultModule.info("MFLog", "[salvageTask] upload failure.")
                    val retryCount: Int = mmkv.getInt("salvageTaskCount", 0)
                    if (retryCount >= 1) {
                        mmkv.putInt("salvageTaskCount", retryCount - 1)
                    } else {
                        mmkv.putInt("salvageTaskCount", 2)
                    }
                }).doOnSuccess(Consumer<Boolean> {
                    // A false result counts as a failure for the retry count, but it still reaches
                    // the status update below.
                    if (it) {
                        //上传日志成功,重试次数清零
                        mmkv.putInt("salvageTaskCount",0)
                    } else {
                        val retryCount: Int = mmkv.getInt("salvageTaskCount", 0)
                        mmkv.putInt("salvageTaskCount", if (retryCount >= 1) retryCount - 1 else 2)
                    }
                })
            }.flatMap { isSuccess ->
                //结果，更新服务器抢救日志任务状态
                LogManager2.defaultModule.info(
                    "MFLog",
                    "[salvageTask] update task status "
                )
                // The upload result picks the status: true reports LogLevel.info, false reports
                // LogLevel.verbose, and both use priority 0.
                if (isSuccess) {
                    updateSalvageTaskStatus(empId, LogLevel.info, 0)
                } else {
                    updateSalvageTaskStatus(empId, LogLevel.verbose, 0)
                }
            }
            .doFinally(Action {
                uploading=false
            })
            .subscribeOn(Schedulers.io())
            .subscribe(SalvageTaskObserver())
    }

    private class CleanZipMapper(private val config: LogConfig): Function<String, String> {
        override fun apply(empNo: String): String {
            LogManager2.defaultModule.info("MFLog", "[salvageTask] cleanZip")
            // Clearing old zips first means the zip made later in this run is not removed by this
            // step.
            LogFileManager.deleteOldZipFiles(config.appName)
            return empNo
        }
    }

    private class LogTaskFetcher(private val config: LogConfig): Function<String, Single<LogTask>> {
        override fun apply(empNo: String): Single<LogTask> {
            LogManager2.defaultModule.info("MFLog", "[salvageTask] getLogTask")
            // The server result is turned into a task by SalvageTaskMapper, or into an error.
            return LogHttpManager.initialize(config).queryByEmpId(empNo).map(SalvageTaskMapper)
        }
    }

    private object SalvageTaskMapper : Function<Int?, LogTask> {
        override fun apply(taskStatus: Int): LogTask {
            taskStatus.let {
                // Only a status equal to LogLevel.warn creates a task, covering module "all" over
                // the same five-day window as uploadLogs. Any other status throws
                // NotActiveException, which ends the chain and is logged by SalvageTaskObserver.
                if (it == LogLevel.warn) {
                    LogManager2.defaultModule.info("MFLog", "[salvageTask] map LogTask")
                    val calendar = Calendar.getInstance()
                    val endTimeMillis = calendar.timeInMillis
                    calendar[Calendar.HOUR_OF_DAY] = 0
                    calendar[Calendar.MINUTE] = 0
                    calendar[Calendar.SECOND] = 0
                    //往前推5天为起始时间点
                    calendar.add(Calendar.DAY_OF_MONTH, -5)
                    val logTask = LogTask(
                        listOf("all"),
                        "0",
                        calendar.timeInMillis,
                        endTimeMillis
                    )
                    return logTask
                } else {
                    LogManager2.defaultModule.info("MFLog", "[salvageTask] No salvage task")
                    throw NotActiveException("No salvage task")
                }
            }
        }
    }

    /**
     * Receives the value from updateSalvageTaskStatus and only logs success or error; it changes
     * no state.
     */
    private class SalvageTaskObserver : DisposableSingleObserver<Int>() {
        override fun onSuccess(t: Int) {
            onSalvageSuccess(t)
        }

        fun onSalvageSuccess(t: Int) {
            LogManager2.defaultModule.info("MFLog", "[salvageTask] success")
        }

        override fun onError(error: Throwable) {
            LogManager2.defaultModule.error("MFLog", "[salvageTask] error", error)
        }
    }


}
