/*
 * Writes log entries through Mars Xlog. Each level method formats the text, captures the caller's
 * class, method and line plus process and thread IDs into a LogRecord, and passes it to
 * Xlog.logWrite2. Instances come only from Builder.build, whose fields configure the native
 * appender, which is opened once under the companion's initialized flag.
 */
package cn.com.talletia.framework.data.log

import android.os.Looper
import android.os.Process
import com.tencent.mars.xlog.Xlog

class XlogPrinter private constructor(builder: Builder) : LogPrinter {

    init {
        // Only the first instance opens the appender. Later instances write through it, and their
        // builder's settings are ignored.
        if (!initialized) {
            //控制台的日志输出开关
            Xlog.setConsoleLogOpen(builder.consoleOpen)
            //设置日志文件的最大长度
            Xlog.setMaxFileSize(builder.maxFileSize)
            //设置日志文件的失效时间
            Xlog.setMaxAliveTime(builder.maxAliveTime)
            //open logger
            Xlog.appenderOpen(builder.mode, builder.cacheMode,
                    builder.cachePath, builder.logDir,
                    builder.namePrefix, builder.compressMode, builder.pubKey)
            initialized = true
        }

    }

    @Synchronized
    override fun info(tag: String, msg: String, os: Array<Any>?) {
        val record = this.buildRecord(Xlog.LEVEL_INFO, tag, format(msg, os))
        writeRecord(record)
    }

    @Synchronized
    override fun debug(tag: String, msg: String, os: Array<Any>?) {
        val record = this.buildRecord(Xlog.LEVEL_DEBUG,tag, format(msg, os))
        writeRecord(record)
    }

    @Synchronized
    override fun warn(tag: String, msg: String, os: Array<Any>?) {
        val record = this.buildRecord(Xlog.LEVEL_WARNING,tag, format(msg, os))
        writeRecord(record)
    }

    @Synchronized
    override fun warn(tag: String, msg: String, e: Throwable?, os: Array<Any>?) {
        // This warn and error append the stack trace through formatWithStack, unlike the other
        // levels.
        val record = this.buildRecord(Xlog.LEVEL_WARNING,tag, formatWithStack(msg, os, e))
        writeRecord(record)
    }


    @Synchronized
    override fun error(tag: String, msg: String, e: Throwable?, os: Array<Any>?) {
        val record = this.buildRecord(Xlog.LEVEL_ERROR,tag, formatWithStack(msg, os, e))
        writeRecord(record)
    }

    private fun writeRecord(record: LogRecord) {
        Xlog.logWrite2(record.level, record.tag, record.fileName, record.functionName, record.line, record.pid, record.tid, record.mainTid, record.log)
    }

    private fun buildRecord(level: Int, tag: String, log: String): LogRecord {
        var functionName: String
        var fileName: String
        var lineNumber: Int

        // Frame 0 is buildRecord and frame 1 the level method, so index 3 is two frames above
        // that. With one wrapper such as a Logger2 method in between, it is the wrapper's caller.
        val stackTraceElement = Exception().stackTrace[3]
        fileName = stackTraceElement.className

        // Reduces the qualified class name to its simple name, then drops nested or lambda
        // suffixes: com.app.Main$Inner becomes Main$Inner, then Main.
        var array = fileName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (array.isNotEmpty()) {
            fileName = array[array.size - 1]
        }

        if (fileName.contains("$")) {
            array = fileName.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            fileName = array[0]
        }

        functionName = stackTraceElement.methodName
        lineNumber = stackTraceElement.lineNumber
        // StackTraceElement reports negative numbers for unknown or native lines, and those are
        // sent as 0.
        if (lineNumber < 0) {
            lineNumber = 0
        }

        val pid = Process.myPid()
        val tid = Process.myTid().toLong()
        // Passed so Xlog can tell main-thread entries from others.
        // On Android the main thread's OS thread ID equals the process ID.
        val mainTid = pid.toLong()
        return LogRecord(level, tag, fileName, functionName, lineNumber, pid, tid, mainTid, log)
    }

    /**
     * XlogPrinter builder
     *
     */
    class Builder {
        var consoleOpen = true
        var mode: Int = 0
        /**
         * cacheMode and compressMode are vals fixed at 0, so callers cannot set them.
         */
        val cacheMode: Int = 0
        val compressMode: Int = 0
        var cachePath: String? = null
        var logDir: String? = null
        var namePrefix = "default"
        var pubKey = ""
        var maxFileSize: Long = 0
        var maxAliveTime: Long = 0

        fun build(): XlogPrinter {
            return XlogPrinter(this)
        }
    }

    companion object {

        private var initialized = false

        /**
         * Runs during XlogPrinter's class initialization, so both native libraries are loaded
         * before any instance's init calls Xlog.
         */
        init {
            System.loadLibrary("c++_shared")
            System.loadLibrary("marsxlog")
        }
    }

}
