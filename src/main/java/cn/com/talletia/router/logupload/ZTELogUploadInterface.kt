/*
 * Service contract for listing crash-log files and uploading a file, with progress reported
 * through an optional callback and the outcome returned as an Rx Single.
 */
package cn.com.talletia.router.logupload

import cn.com.talletia.framework.base.IBaseServiceInterface
import io.reactivex.Single
import java.io.File

interface ZTELogUploadInterface : IBaseServiceInterface {

    fun uploadCrashLog(appBuildVersionName: String, config: LogConfig)

    fun checkCrashLog(): List<File>

    fun upload(
        type: String, file: File, config: LogConfig, progressAction: ((current: Long, total: Long) -> Unit)? = null
    ): Single<Boolean>
}
