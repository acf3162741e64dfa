/*
 * Turns an uncaught throwable into a crash record: the trace is logged, summarised, wrapped in a
 * JSON error event and saved to errordata.txt, and then the process is killed. The object from
 * instance needs init before any crash reaches uncaughtException, because both lateinit fields are
 * read there. The worker thread sets the summary in stacktrace before getErrorInfoJSONString reads
 * it as error_msg.
 */
package cn.com.talletia.android.track.handler

import android.content.Context
import android.os.Looper
import cn.com.talletia.android.track.extensions.isNotEmpty
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.framework.data.log.Logger2
import io.sentry.core.UncaughtExceptionHandlerIntegration
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer
import org.json.JSONException
import org.json.JSONObject

class CrashHandler private constructor() : CrashHandlerInterface, Thread.UncaughtExceptionHandler {

    // 系统默认的UncaughtException处理类
    private lateinit var mDefaultHandler: Thread.UncaughtExceptionHandler
    // 上下文对象
    private lateinit var mContext: Context
    /**
     * Set on the worker thread and read as error_msg; stays null if the trace text is empty.
     */
    private var stacktrace: Any? = null

    companion object {
        private var myCrashHandler: CrashHandler? = null
        /**
         * The first read creates and caches a CrashHandler; later reads return that same object.
         */
        val instance: CrashHandler?
            get() {
                return myCrashHandler?.let { myCrashHandler } ?: CrashHandler().let {
                    myCrashHandler = it
                    myCrashHandler
                }
            }
    }

    /**
     * 初始化，注册Context对象,
     * 获取系统默认的UncaughtException处理器
     *
     * @param context
     */
    fun init(context: Context) {
        this.mContext = context
        // Only captures the current default; this method does not install this handler as the
        // default.
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    /**
     * 当UncaughtException发生时会转入该方法来处理
     */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Logged on the crashing thread before the reporting work moves to a new thread.
        Logger2.errorWithThrowable("AndroidRuntime",getErrorInfo(throwable), null)
        object: Thread(){
            override fun run() {
                super.run()
                Looper.prepare()
                val errorInfo = getErrorInfo(throwable)
                if(errorInfo.isNotEmpty()){
                    // For a trace "E: m\n\tat a\n\tat b\n\tat c" the split gives four parts, so
                    // the first three rejoin as "E: m\n\tat a\n\tat b"; past 255 chars that is cut
                    // to 255, then "\n\t" and the full trace are appended.
                    val stackTraces = errorInfo.split("\n\t")
                    var stacktraceFire = if(stackTraces.size > 2)stackTraces[0] + "\n\t" + stackTraces[1] + "\n\t" + stackTraces[2]
                                    else if(stackTraces.size > 1) stackTraces[0] + "\n\t" + stackTraces[1]
                                    else stackTraces[0]
                    if(stacktraceFire.length > 255){
                        stacktraceFire = stacktraceFire.substring(0, 255) + "\n\t"
                    }else{
                        stacktraceFire += "\n\t"
                    }
                    stacktrace = stacktraceFire + errorInfo
                }
                val errorJson = getErrorInfoJSONString(mContext)
                Logger2.info("Track-Agent", errorInfo)
                CommonUtil.saveInfoToFile("errordata.txt", errorJson, mContext)
                if (mDefaultHandler is CrashHandlerInterface || mDefaultHandler is UncaughtExceptionHandlerIntegration) {
                    // 仅当默认处理器为CrashHandlerInterface或Sentry的处理器时才转交处理
                    mDefaultHandler.uncaughtException(thread,throwable)
                }
                // Ends the process whether or not the previous handler ran, so the file write must
                // already be done.
                android.os.Process.killProcess(android.os.Process.myPid())
                Looper.loop()
            }
        }.start()
    }

    /**
     * Fields are added in order; if a put throws JSONException, the error is logged and the partly
     * filled object is still returned.
     */
    private fun getErrorInfoJSONString(context: Context): JSONObject {
        val errorJson = JSONObject()
        try {
            errorJson.put("event_type", "error")
            //system_code
            errorJson.put("system_code", CommonUtil.getSystemCode(mContext))
            //错误类型
            errorJson.put("error_type", "crash")
            //user_id
            errorJson.put("user_id", CommonUtil.getUserIDFromSSO(mContext))
            //时间
            errorJson.put("current_time", DeviceInfoUtil.getDeviceCurrentTime())
            //sessionId
            errorJson.put("session_id", CommonUtil.getSessionId(mContext))
            //error_msg
            errorJson.put("error_msg", stacktrace)
            //设备类型
            errorJson.put("device_type", DeviceInfoUtil.getDeviceType())
            //custom_data
            val customDateJson = JSONObject()
            customDateJson.put("error_type", "crash")
            customDateJson.put("app_version", DeviceInfoUtil.getDeviceAppVersion(mContext))
            errorJson.put("custom_data", customDateJson)
        } catch (e: JSONException) {
            val localizedMessage = e.localizedMessage
            Logger2.errorWithThrowable("Track-Agent", localizedMessage, e)
        }

        return errorJson
    }

    /**
     * 获取错误信息的字符串形式
     * @param throwable
     * @return
     */
    private fun getErrorInfo(throwable: Throwable): String {
        val writer: Writer = StringWriter()
        val printWriter = PrintWriter(writer)
        // Writes the full trace, with any cause chain, into the in-memory writer; closing flushes
        // it before toString.
        throwable.printStackTrace(printWriter)
        printWriter.close()
        return writer.toString()
    }
}
