/*
 * Keeps the 30 most recent debug messages in memory, with one lock guarding the list. log records
 * a message asynchronously on the computation scheduler. getSnapshot hands out copies, so readers
 * never hold the live list.
 */
package cn.com.talletia.app.settings.debuginfo

import android.annotation.SuppressLint

import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

object DebugInfoManager {

    // 最近的调试消息，最多保留 30 条
    private val entries: LinkedList<DebugMsg> = LinkedList()

    private val lock = Any()

    fun getSnapshot(): Single<List<DebugMsg>> {
        return Single.create<List<DebugMsg>> { emitter ->
            val list = mutableListOf<DebugMsg>()
            synchronized(lock) {
                entries.forEach { debugMsg -> list.add(debugMsg.copy()) }
            }
            emitter.onSuccess(list)
        }
    }

    @SuppressLint("CheckResult")
    fun log(simpleMsg: String, detail: String, content: String?) {
        Completable.create(CompletableOnSubscribe { emitter ->
            run {
                synchronized(lock) {
                    // The timestamp is taken when the work runs on the scheduler, not when log is
                    // called; a new formatter is built for each message, so no SimpleDateFormat
                    // instance is shared between threads.
                    val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault())
                    val time = dateFormat.format(Date())
                    val msg = DebugMsg(time, simpleMsg, detail, content)
                    entries.add(msg)
                    // Adding the 31st message makes the size 31, so the oldest one at the head is
                    // removed, leaving 30.
                    if (entries.size > 30) {
                        entries.poll()
                    }
                }
                emitter.onComplete()
            }
        })
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe(NoOpAction, ErrorLogger)
    }
}
