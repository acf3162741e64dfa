/*
 * Reasons a download task finished, passed to DownloadLogger.onTaskEnd with an optional exception.
 */
package cn.com.talletia.framework.data.utils

enum class TaskEndCause {
    COMPLETED,

    ERROR,

    CANCELED,

    /**
     * 文件或文件夹占用错误
     */
    FILE_BUSY,

    SAME_TASK_BUSY,

    /**
     * 文件预分配错误，请检测磁盘可用空间
     */
    PRE_ALLOCATE_FAILED;
}
