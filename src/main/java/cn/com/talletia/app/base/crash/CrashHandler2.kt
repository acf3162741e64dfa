/*
 * Installs itself as the process-wide uncaught exception handler and, on a crash, reports the
 * throwable to Sentry, builds a text report in a StringBuffer, writes it to the crash log file and
 * then ends the process. init must run first, because every crash path reads the stored Context.
 * Each crash then runs prepareLogFile, then handleException (which fills the buffer through
 * writeErrorDetails and writeStackTrace), then writeToFile, an optional hand-off to the previous
 * handler, and finally the exit steps. The buffer and log file are reset for each crash and shared
 * by the private helpers.
 */
package cn.com.talletia.app.base.crash

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import cn.com.talletia.android.track.handler.CrashHandlerInterface
import cn.com.talletia.app.base.logger.model.LogFileManager
import cn.com.talletia.commons.formatNow
import cn.com.talletia.commons.writeTextToFile
import io.sentry.core.Sentry
import io.sentry.core.UncaughtExceptionHandlerIntegration
import java.io.File
import kotlin.system.exitProcess

class CrashHandler2 private constructor(): Thread.UncaughtExceptionHandler, CrashHandlerInterface{
    /**
     * 单例
     */
    companion object {
        /**
         * A single instance is created on first access under a lock; the private constructor
         * leaves this as the only way to get a handler.
         */
        val instance: CrashHandler2 by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { CrashHandler2() }
    }

    /** 上下文  */
    private lateinit var mContext: Context
    /** 异常处理程序 */
    private lateinit var mDefaultHandler:Thread.UncaughtExceptionHandler
    /** 当前堆栈信息  */
    private var currentStackElement: StackTraceElement? = null
    /** 错误日志  */
    private lateinit var errorContent: StringBuffer
    /** 日志文件  */
    private lateinit var fileErrorLog: File

    /**
     * Saves the context and the handler that was installed before, then replaces it. It must be
     * called before any uncaught exception arrives, because the crash path reads mContext through
     * lateinit.
     */
    fun init(ctx: Context){
        this.mContext = ctx
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    private fun prepareLogFile() {
        // A fresh buffer for each crash, so the report holds only this throwable; handleException
        // appends to it, so this must run first.
        errorContent = StringBuffer()

        val crashLogFilePath = LogFileManager.getCrashLogFilePath(mContext)
        Log.d("CrashHandler", "crashLogFilePath:$crashLogFilePath")
        fileErrorLog = File(crashLogFilePath)
    }

    /**
     * 给CrashHandlerInterface接口实现类的部分系统信息
     *
     * @param ex 异常
     */
    private fun writeErrorDetails(ex: Throwable) {
        // Report order is the throwable line and version from handleException, then platform and
        // time, the throwable's frames, its cause's toString (the text null when there is none)
        // and the cause's frames.
        errorContent.append("Android: " + Build.VERSION.RELEASE + "(" + Build.MODEL + ")\n")
        errorContent.append("Time: ${formatNow()}\n")
        writeStackTrace(ex)
        errorContent.append(ex.cause)
        // When there is no cause, the frames of a newly created UnknownError are written, which
        // are those of this handler's own call path.
        writeStackTrace(ex.cause ?: UnknownError())
    }

    /**
     * 未捕获异常
     *
     * @param thread    线程
     * @param ex 异常
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        //准备日志文件
        prepareLogFile()

        Log.d("CrashHandler", "Enter into Class CrashHandler, method uncaughtException begin ... ")
        // The hook only logs, once the runtime shuts down through the exitProcess calls below.
        Runtime.getRuntime().addShutdownHook(ShutdownHookThread())
        // Sent to Sentry before the local report is built or written.
        Sentry.captureException(ex)

        //处理程序， 并进行记录
        if(!handleException(ex)){
            exitProcess(-1)
        }

        //记录到日志文件
        writeToFile(fileErrorLog, errorContent.toString())

        // Only a previous handler of these two types is called; any other earlier handler, such as
        // the platform default, is skipped, and this method ends the process itself.
        if(mDefaultHandler is CrashHandlerInterface || mDefaultHandler is UncaughtExceptionHandlerIntegration){
            //是CrashHandlerInterface或UncaughtExceptionHandlerIntegration类型，则系统默认的处理进行处理
            mDefaultHandler.uncaughtException(thread, ex)
        }

        //退出应用
        exitApplication()
        // Runs after killBackgroundProcesses and stops the runtime with status -1, which also
        // starts the shutdown hook.
        exitProcess(-1)
    }

    /** 进程退出时打印日志  */
    private class ShutdownHookThread : Thread() {
        override fun run() {
            Log.e("CrashHandler"
                , "Program exception，evoked uncaughtException in method addShutdownHook, run() begin ... ")
        }
    }

    /**
     * 处理程序异常
     * application自己的处理
     * @param ex 抛出异常
     * @return 是否已处理错误返回值  TRUE
     */
    private fun handleException(ex: Throwable?): Boolean {
        // Callers in this class always pass a non-null throwable, and every return here is true.
        if (ex == null) {
            return true
        }
        Log.e("CrashHandler", "handleException ", ex)

        errorContent.append("$ex\n")

        try {
            val pm = mContext.packageManager
            val packageName = mContext.packageName
            // A missing package only drops the Version line; the NameNotFoundException branch
            // still writes the remaining details.
            val packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            packageInfo?.apply {
                errorContent.append("Version: ${versionName}(${versionCode})\n")
            }

            writeErrorDetails(ex)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("CrashHandler", "Exception ${e.localizedMessage}")
            writeErrorDetails(ex)
            return true
        }
    }

    /**
     * 写入文件
     *
     * @param file 文件名
     * @param str 待写入内容
     */
    private fun writeToFile(file: File, str: String) {
        try {
            // Write errors are logged and swallowed, so the crash path still goes on to delegate
            // and exit.
            writeTextToFile(file, str)
        } catch (t: Throwable) {
            Log.e("CrashHandler", "write2ErrorLog", t)
        }
    }


    /**
     * 写堆栈跟踪
     * @param e
     */
    private fun writeStackTrace(e: Throwable) {

        val elementLists = e.stackTrace
        for (i in elementLists.indices) {
            // The field is overwritten for each frame, so after the loop it holds the last frame
            // written.
            currentStackElement = elementLists[i]
            val sb = StringBuffer()
            // Produces lines such as "    at a.B.run(B.kt:12)"; a frame without a file name shows
            // unknown.
            sb.append("    at ").append(currentStackElement?.className ?: "unknown").append(".")
                    .append(currentStackElement?.methodName ?: "unknown").append("(")
                    .append(currentStackElement?.fileName ?: "unknown").append(":")
                    .append(currentStackElement?.lineNumber ?: "-1").append(")")

            errorContent.append("$sb\n")
            // Each frame goes both into the report and to logcat.
            Log.d("CrashHandler", sb.toString())
        }
    }



    /**
     * 退出应用程序
     */
    fun exitApplication(){
        Log.d("CrashHandler", "进入类CrashHandler的方法exitApplication方法 ... ")

        // Asks ActivityManager to kill background processes of this package; the caller then ends
        // the current process with exitProcess.
        val am = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.killBackgroundProcesses(mContext.packageName)
    }



}
