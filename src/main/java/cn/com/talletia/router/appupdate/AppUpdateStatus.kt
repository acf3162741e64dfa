package cn.com.talletia.router.appupdate

import java.io.File

/**
 * 应用更新状态
 */
sealed class AppUpdateStatus{

    /**
     * 开始检查APP更新
     * @property appId String
     */
    data class OnStart(val appId:String):AppUpdateStatus()

    /**
     * 服务端响应结果
     * @property hasNewVersion Boolean
     */
    data class OnServerResponse(val hasNewVersion:Boolean):AppUpdateStatus()

    /**
     * 升级进度(DownLoadStart)
     * @property appId String?
     * @property downloadUrl String
     */
    data class OnDownloadStart(val appId:String?,val downloadUrl:String):AppUpdateStatus()

    /**
     * 升级进度(DownLoadPorcess)
     * @property appId String?
     * @property currentOffset Long 当前下载进度
     * @property totalLength Long 总大小
     */
    data class OnDownloadProgress(val appId:String?, val currentOffset:Long, val totalLength:Long):AppUpdateStatus()

    /**
     * 升级进度(DownLoadSuccess)
     * @property appId String
     * @property downloadFile File
     */
    data class OnDownloadComplete(val appId:String, val downloadFile: File):AppUpdateStatus()

    /**
     * 错误异常
     * @property throwable Throwable
     */
    data class OnError(val throwable: Throwable):AppUpdateStatus()
}
