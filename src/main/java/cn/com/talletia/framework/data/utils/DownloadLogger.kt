/*
 * Default download-event logger that prints task start, retry, progress and end lines to standard
 * output; subclasses override any open hook to send events elsewhere.
 */
package cn.com.talletia.framework.data.utils

import java.io.File

open class DownloadLogger {

    open fun onTaskStart(
        file: File?
    ) {
        println("Download task start ${file?.absolutePath}")
    }

    open fun onTaskRetry(
        file: File?,
        retryCause: RetryCause
    ) {
        println("Download task retry ${file?.absolutePath} because ${retryCause.name}")
    }

    open fun onTaskProgress(
        file: File?,
        current: Long,
        total: Long
    ) {
        println("Download task progressing ${file?.absolutePath} ($current/$total)")
    }

    open fun onTaskEnd(
        file: File?,
        endCause: TaskEndCause,
        exception: Exception?
    ) {
        // The exception argument is accepted but not printed; only the path and the cause name
        // are.
        println("Download task complete ${file?.absolutePath} : ${endCause.name}")
    }

}
