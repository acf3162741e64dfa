/*
 * Defines how APK downloads are started, looked up and reported, with progress, success and
 * failure events published to subscribers through one shared PublishSubject. DownloadTask calls
 * the notify methods as its download moves along, and subscribers read the subject either directly
 * or through getThrottledEvents. getThrottledEvents groups events by download id and throttles
 * each group on its own, so downloads don't throttle each other. The three event classes implement
 * value equality by hand, so equal events compare and hash alike.
 */
package cn.com.talletia.app.work.device

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * 功能描述： app下载管理
 */
interface ApkDownloadManager {

    class DownloadProgressEvent(
        val id:String,
        val progress: Float
    ){
        override fun equals(other: Any?): Boolean {
            // Float.compare is used rather than ==, so NaN equals NaN and 0.0f differs from -0.0f,
            // which keeps equals consistent with hashCode.
            return this === other || other is DownloadProgressEvent && id == other.id && java.lang.Float.compare(progress, other.progress) == 0
        }

        override fun hashCode(): Int {
            var result:Int = id.hashCode()
            result = 31 * result + progress.hashCode()
            return result
        }

        override fun toString(): String {
            return "AppDownloadProgressEvent(id=$id, progress=$progress)"
        }

    }

    class DownloadSuccessEvent(
        val id:String,
        val url: String,
        val savePath: String
    ){
        override fun equals(other: Any?): Boolean {
            return this === other ||
                    other is DownloadSuccessEvent
                            && id == other.id
                            && url == other.url
                            && savePath == other.savePath
        }

        override fun hashCode(): Int {
            var result:Int = id.hashCode()
            result = 31 * result + url.hashCode()
            result = 31 * result + savePath.hashCode()
            return result
        }

        override fun toString(): String {
            return "AppDownloadSuccessEvent(id=$id, url=$url, savePath=$savePath)"
        }
    }

    class DownloadFailureEvent(
        val id:String,
        val err:Exception
    ){
        override fun equals(other: Any?): Boolean {
            // Equality depends on the exception's own equals, which for Throwable itself is
            // identity.
            return this === other || other is DownloadFailureEvent && id == other.id && err == other.err
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + err.hashCode()
            return result
        }

        override fun toString(): String {
            return "AppDownloadFailureEvent(id=$id, err=$err)"
        }
    }

    /**
     * One subject is shared by all downloads, and events arrive typed as Any, so subscribers must
     * check each event's class.
     */
    fun getEvents():PublishSubject<Any>


    fun startDownload(id:String,url:String,md5:String)

    fun getTask(id:String):DownloadTask?
    fun isDownloading(id:String):Boolean
    /**
     * DownloadTask calls this with progress as a fraction from 0 to 1.
     */
    fun notifyProgress(id:String,progress:Float)
    fun notifySuccess(id:String, url:String, savePath:String)
    fun notifyFailure(id:String, error:Exception)

}

/**
 * The events with at most one per 90 ms window for each download id, keeping the latest, so a
 * download's last event is never dropped.
 */
fun ApkDownloadManager.getThrottledEvents(): Observable<Any> = getEvents()
        .groupBy { (it as? ApkDownloadManager.DownloadProgressEvent)?.id ?: (it as? ApkDownloadManager.DownloadSuccessEvent)?.id ?: (it as? ApkDownloadManager.DownloadFailureEvent)?.id ?: "" }
        .flatMap { it.throttleLatest(90, TimeUnit.MILLISECONDS) }
