/*
 * Keeps a queue of download tasks keyed by app id and a single event stream for their results.
 * Starting a download for an id already in the queue first cancels and removes the old task, so at
 * most one task per id is queued. Each task gets this manager and reports back through the notify
 * methods, which turn its calls into success, progress or failure events on the stream. Queue
 * lookups and changes lock on this instance.
 */
package cn.com.talletia.app.work.device.impl

import android.content.Context
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.device.ApkDownloadManager
import cn.com.talletia.app.work.device.DownloadTask
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class ApkDownloadManagerImpl(private val context: Context, private val logger: Logger) : ApkDownloadManager {

    companion object {
        private const val TAG_LOG = "ApkMgrImpl"
    }

    /**
     * A PublishSubject of Any carries all three event kinds, so subscribers see only events
     * emitted after they subscribe and must filter by type.
     */
    private val events = PublishSubject.create<Any>()
    /**
     * The queue itself is concurrent, but check-then-act sequences across it are guarded by
     * synchronized(this).
     */
    private val tasks = ConcurrentLinkedQueue<DownloadTask>()
    /**
     * Each OkHttp timeout uses the library's default of ten seconds, so a stalled connection
     * fails rather than waiting indefinitely.
     */
    private var httpClient = OkHttpClient.Builder()
            .followRedirects(true)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()

    override fun getEvents() = events

    override fun isDownloading(appId: String): Boolean {
        synchronized(this) {
            // Linear scan that returns on the first task whose id matches; an empty queue gives
            // false.
            tasks.forEach {
                if (appId == it.id) {
                    return true
                }
            }
        }
        return false
    }

    override fun startDownload(appId: String, url: String, md5: String) {
        synchronized(this) {
            // Locks are reentrant, so calling isDownloading and getTask while already holding this
            // lock does not deadlock.
            if (isDownloading(appId)) {
                getTask(appId)?.cancel()
            }

            // Passing this lets the task call the notify methods below.
            val task = DownloadTask(context, this, httpClient, appId, url, md5)
            tasks.add(task)
            task.start()
            logger.info(TAG_LOG, "start task id=$appId,url= $url")
        }
    }

    // Cancels the task of the given app and removes it from the queue.
    override fun getTask(appId: String): DownloadTask? {
        var ret: DownloadTask? = null
        synchronized(this) {
            val iter = tasks.iterator()
            while (iter.hasNext()) {
                val task = iter.next()
                if (appId == task.id) {
                    ret = task
                    task.cancel()
                    iter.remove()
                    // Stopping at the first match is enough because startDownload removes any task
                    // with the same id before adding a new one.
                    break
                }
            }
        }
        return ret
    }

    override fun notifySuccess(appId: String, url: String, savePath: String) {
        logger.debug(TAG_LOG, "postDownloadSuccessEvent$appId,url:$url,savePath=$savePath")
        getEvents().onNext(ApkDownloadManager.DownloadSuccessEvent(id = appId, url = url, savePath = savePath))
    }

    override fun notifyProgress(appId: String, progress: Float) {
        logger.verbose(TAG_LOG, "postProgressEvent$appId,progress:$progress")
        // The progress value is forwarded unchanged; no range is enforced here.
        getEvents().onNext(ApkDownloadManager.DownloadProgressEvent(id = appId, progress = progress))
    }

    override fun notifyFailure(appId: String, e: Exception) {
        logger.error(TAG_LOG, "postFailureEvent$appId", e)
        getEvents().onNext(ApkDownloadManager.DownloadFailureEvent(id = appId, err = e))
    }
}
