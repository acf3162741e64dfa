/*
 * Watches the log directory for newly created files and, when a file whose name contains "xlog"
 * appears, tidies the directory on an IO coroutine. The tidy-up has two steps. First, today's xlog
 * files are cut down to one, which is renamed to the part of its name before the first underscore.
 * Then every xlog file dated at or before the cutoff taken from LogManager2.logConfig.maxAliveTime
 * is deleted. Only CREATE events are requested in the constructor, and because the observer reads
 * LogManager2.logConfig, it must be started after that config is set.
 */
package cn.com.talletia.app.base.logger

import android.os.FileObserver
import cn.com.talletia.app.base.logger.model.LogFileManager
import cn.com.talletia.framework.data.log.Logger2
import java.io.File
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @description 日志文件观察者
 *
 * */
class LogFileObserver(
    private val logDir: String
) : FileObserver(logDir, CREATE) {
    override fun onEvent(event: Int, path: String?) {
        // 新建日志文件时，清理当天多余的日志文件并删除过期日志文件
        Logger2.info("LogFileObserver", "onEvent: $event : ${eventName(event)}")
        // path is relative to the watched directory and may be null, so it is checked before being
        // joined to logDir.
        if (event == CREATE && path != null && path.contains("xlog")) {
            Logger2.info("LogFileObserver", "create file : $path;")
            val newCreatedFile = File(logDir, path)
            // Renames and deletes run off the FileObserver's event thread, and the daily cleanup
            // finishes before the expiry scan starts.
            GlobalScope.launch(Dispatchers.IO) {
                cleanUpDailyLogs(newCreatedFile)
                deleteExpiredFiles()
            }
        }
    }

    /**
     * 清理当天多余的日志文件，只保留一个并重命名
     * */
    private fun cleanUpDailyLogs(newCreatedFile: File) {
        Logger2.info("LogFileObserver", "Clean up redundant log files of the day.")
        if (newCreatedFile.exists() && LogFileManager.isXlogFile(newCreatedFile)) {
            val calendar = Calendar.getInstance(Locale.CHINA)
            val currentYMD = LogFileManager.formatTimeMillis(calendar.timeInMillis)
            val currentDayCollections = LogFileManager.findLogFilesInRange(currentYMD, currentYMD)
            if (currentDayCollections.size > 1) {
                // The list is reversed, so the last reversed index holds the first file that
                // findLogFilesInRange returned; that file is renamed and all the others are
                // deleted. For example, [a, b, c] becomes [c, b, a]: c and b are deleted and a is
                // renamed.
                currentDayCollections.reversed().forEachIndexed { index, file ->
                    if (index == currentDayCollections.size - 1) {
                        val newFileName =
                            File(file.parentFile, "${file.nameWithoutExtension.substringBefore("_")}.xlog")
                        val result = file.renameTo(newFileName)
                        if (result) {
                            Logger2.debug("LogFileObserver", "rename log file: ${file.name} to ${newFileName.name}")
                        }
                    } else {
                        if (file.delete()) {
                            Logger2.debug("LogFileObserver", "clean log file: $file")
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除过期的日志文件
     * */
    private fun deleteExpiredFiles() {
        Logger2.info("LogFileObserver", "Delete old log file.")
        // The value is multiplied by 1000 to match timeInMillis; for example, 86400 gives
        // 86,400,000 ms, so the cutoff is the formatted date one day before now.
        val maxAliveTime = LogManager2.logConfig.maxAliveTime * 1000
        val calendar = Calendar.getInstance(Locale.CHINA)
        val currentTme = calendar.timeInMillis
        val maxAliveDate = LogFileManager.formatTimeMillis(currentTme - maxAliveTime)
        Logger2.info("LogFileObserver", "Valid period: $maxAliveDate")
        val logDirFile = File(logDir)
        if (!logDirFile.exists()) return
        // maxDepth(1) limits the walk to the directory and its direct children. The comparison is
        // inclusive, so a file from exactly the cutoff day is also deleted.
        logDirFile.walk().maxDepth(1).forEach { file ->
            if (LogFileManager.isXlogFile(file)) {
                val fileDate = LogFileManager.parseFileDate(file)
                if (fileDate <= maxAliveDate) {
                    val isDelete = file.delete()
                    if(isDelete) {
                        Logger2.info("LogFileObserver", "Delete old file: $file")
                    }
                }
            }
        }

    }

    /**
     * Used only for the log line in onEvent; a value that matches none of these constants yields
     * UNKNOWN.
     */
    private fun eventName(event: Int): String {
        return when (event) {
            ACCESS -> "ACCESS"
            MODIFY -> "MODIFY"
            ATTRIB -> "ATTRIB"
            CLOSE_WRITE -> "CLOSE_WRITE"
            CLOSE_NOWRITE -> "CLOSE_NOWRITE"
            CREATE -> "CREATE"
            DELETE -> "DELETE"
            MOVED_FROM -> "MOVED_FROM"
            MOVED_TO -> "MOVED_TO"
            MOVE_SELF -> "MOVE_SELF"
            DELETE_SELF -> "DELETE_SELF"
            else -> "UNKNOWN"
        }
    }
}
