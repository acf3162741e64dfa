/*
 * Finds crash log files under the app's crash directory and uploads them one after another, each
 * with account and device details sent as form fields. upload does the listing and uploading on
 * the io scheduler and hands one combined result to UploadResultObserver on the main thread.
 * uploadLog builds the fields for a single file and deletes that file only after its upload
 * succeeds, so files that fail stay on disk for the next upload call.
 */
package cn.com.talletia.app.ztelogupload

import android.os.Build
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.model.LogFileManager
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.router.logupload.LogConfig
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap

/**
 * Tip: 崩溃日志上传
 *
 */
object CrashLogUploader {

    /**
     *  触发日志上传
     *
     */
    fun upload(appBuildVersionName: String, config: LogConfig) {

        // A Single delivers one value, so the crash files are emitted together as one list and
        // each is then uploaded in turn.
        Single.create<List<File>> {
            val crashFiles = listCrashLogFiles()
            // With no crash files onSuccess is never called, so nothing is emitted, no upload
            // starts and the observer gets no callback.
            if (crashFiles.isNotEmpty()){
                // In the flatMap below, concatDelayError runs the uploads one at a time and holds
                // back any error until every file has been tried, and all yields true only when
                // each upload emitted true.
                it.onSuccess(crashFiles)
            }
        }
            .flatMap { files ->
                Flowable.concatDelayError(files.map { file -> uploadLog(appBuildVersionName, file, config).toFlowable() })
                    .all { success -> success }
            }
            .subscribeOn(Schedulers.io())  //被观察者线程
            .observeOn(AndroidSchedulers.mainThread()) //观察者线程
            .subscribeWith(UploadResultObserver())

    }

    /**
     *  发送日志
     * @param crashLog 上传的File
     * @param appBuildVersionName 当前上传崩溃日志的版本
     * @param progressNotify 进度回调
     */
    fun uploadLog(
        appBuildVersionName: String,
        crashLog: File,
        config: LogConfig,
        progressNotify: ((progress:Long, total:Long)->Unit)? = null
    ): Single<Boolean> {

        LogManager2.defaultModule.info("MFLog", StringBuilder().append("Start upload log zip -> ").append(crashLog).toString());
        //联系方式, 获取登录用户预埋的信息
        val accountParams = HashMap<String, String>()

        val account = AccountApiUtils.getServer().getCurrentAccount()
        val accountId = account?.userId ?: ""
        // Without a signed-in account the id is empty; the name falls back from nameZn to nameEn
        // to the id, so nameZn null with nameEn set gives nameEn.
        val accountName = account?.nameZn ?: (account?.nameEn) ?: accountId
        accountParams["employeeShortId"] = accountId
        accountParams["employeeName"] = accountName
        accountParams["loginIp"] = ""
        accountParams["phoneMode"] = Build.MODEL
        accountParams["imeiNo"] = ""
        accountParams["loginFrom"] = "android"
        accountParams["systemVersion"] = Build.VERSION.RELEASE
        accountParams["clientVersion"] = appBuildVersionName
        accountParams["uploader"] = StringBuilder().append(accountName).append(account?.mobile).toString()
        accountParams["clientType"] = "android"
        accountParams["tenantId"] =AccountApiUtils.getServer().getTenantId() ?: ""
        accountParams["tenantName"] = account?.tenantName?:account?.tenantNameEn ?:""

        //上传
        return LogUploadManager.withConfig(config)
            .uploadFile(crashLog, accountParams, progressNotify)
            .doOnSuccess {
                //上传成功后删除本地文件
                if (crashLog.delete()) {
                    // doOnSuccess runs only after a successful upload, because uploadFile turns a
                    // failed response into an error; if the delete fails, the file is sent again
                    // on the next call.
                    LogManager2.defaultModule.info("MFLog", "crash file deleted.")
                }
            }
    }

    /**
     * 检索需要上传的崩溃文件
     *
     */
    fun listCrashLogFiles(): List<File> {
        val appContext = BaseApp.instance
        val crashFiles = ArrayList<File>()

        // walk goes through the directory tree recursively, so crash files in subfolders are
        // picked up as well.
        File(LogFileManager.getCrashDirPath(appContext)).walk()
            .filter { LogFileManager.isCrashFile(it) }
            .toCollection(crashFiles)
        return crashFiles
    }

    /**
     * 上传结果
     *
     */
    class UploadResultObserver : DisposableSingleObserver<Boolean>() {

        /**
         * Because uploadFile reports failure as an error rather than false, reaching onSuccess
         * means every listed file was uploaded.
         */
        override fun onSuccess(value: Boolean) {
            onUploadSucceeded(value)
        }

        fun onUploadSucceeded(success: Boolean) {
            LogManager2.defaultModule.info("MFLog", "crash upload success")
        }

        /**
         * Upload errors arrive here only after every file has been attempted.
         */
        override fun onError(e: Throwable) {
            LogManager2.defaultModule.error("MFLog", "crash upload failure", e)
        }
    }
}
