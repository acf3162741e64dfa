/*
 * Plain holder carrying one entry's level, caller location, process and thread IDs and text to
 * Xlog.logWrite2.
 */
package cn.com.talletia.framework.data.log

class LogRecord(
        val level: Int,
        val tag: String,
        val fileName: String,
        val functionName: String,
        val line: Int,
        val pid: Int,
        val tid: Long,
        val mainTid: Long,
        val log: String)
