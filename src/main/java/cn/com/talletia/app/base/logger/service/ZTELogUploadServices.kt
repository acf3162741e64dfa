/*
 * Exposes crash-log uploading as an ARouter service: each call is forwarded to CrashLogUploader,
 * which does the work, and the class keeps no state of its own.
 */
package cn.com.talletia.app.base.logger.service

import android.content.Context
import cn.com.talletia.app.ztelogupload.CrashLogUploader
import cn.com.talletia.router.logupload.LogConfig
import cn.com.talletia.router.logupload.ZTELogUploadInterface
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.Single
import java.io.File

/**
 *<pre>
 * 日志上传工具实现类
 *</pre>
 */
@Route(path = "/com_talletia_log_ztelogupload/zteloguploadservice")
class ZTELogUploadServices: ZTELogUploadInterface {

    /**
     * The Single from CrashLogUploader is returned unchanged, and onProgress, which may be null,
     * is passed through as given.
     */
    override fun upload(appBuildVersionName: String, crashLog: File, config: LogConfig, onProgress:((Long, Long) -> Unit)?): Single<Boolean> {
        return CrashLogUploader.uploadLog(appBuildVersionName, crashLog, config,onProgress)
    }

    /**
     * Unlike upload, this returns nothing, so the caller gets no result or progress.
     */
    override fun uploadCrashLog(appBuildVersionName: String, config: LogConfig) {
        CrashLogUploader.upload(appBuildVersionName, config)
    }


    override fun checkCrashLog(): List<File> {
        return CrashLogUploader.listCrashLogFiles()
    }


    /**
     * The init and onDestroy hooks required by the ARouter service contract are left empty.
     */
    override fun init(context: Context?) {

    }

    override fun onDestroy() {

    }
}
