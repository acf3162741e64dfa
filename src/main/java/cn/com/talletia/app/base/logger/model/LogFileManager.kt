/*
 * Builds the paths for log, cache, crash and device-info files under one log directory, finds xlog
 * files whose name date falls in a range, and zips a list of log files with extra files into one
 * named archive. The log directory is the app's external ".log" files directory when external
 * storage is mounted, and otherwise a ".log" folder under internal files. findLogFilesForTask
 * turns a task's millisecond range into yyyyMMdd strings and returns the matching top-level xlog
 * files. zipLogFiles archives such a list in the log directory, and deleteOldZipFiles later
 * removes archives there; all three take their context from BaseApp.instance.
 */
package cn.com.talletia.app.base.logger.model

import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.annotation.WorkerThread
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.exception.LogException
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.commons.datetime.Moment
import cn.com.talletia.framework.data.utils.ZipUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogFileManager {

    /**
     * 日志文件命名时间格式
     */
    private val timeFormatLazy by lazy { SimpleDateFormat("yyyyMMdd", Locale.CHINA) }

    /**
     * 将传入的字符串添加特定格式时间then返回
     * @param args String
     * @return String
     */
    private fun makeDatedName(args: String): String {
        // The date text comes from Moment's own format, not from timeFormat, so crash names need
        // not share the yyyyMMdd form used to match xlog files.
        val formatTime = Moment().date().format()
        return "${args}_${formatTime}.log"
    }

    private fun isExternalStorageMounted(context: Context): Boolean {
        // Both checks must pass; the null check is what lets getLogDirPath apply !! when it calls
        // getExternalFilesDir again.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() &&
                context.getExternalFilesDir(".log") != null
    }

    fun getCacheDirPath(context: Context): String {
        // Only the path is built; nothing here creates the cache folder.
        return File(getLogDirPath(context), "cache").absolutePath
    }

    /**
     * 获取日志存放的路径
     */
    fun getLogDirPath(context: Context): String {
        return if (isExternalStorageMounted(context)) {
            context.getExternalFilesDir(".log")!!.absolutePath
        } else {
            // Internal fallback path; like the other paths here, the folder is not created by this
            // code.
            context.filesDir.absolutePath + File.separator + ".log"
        }
    }

    fun getCrashDirPath(context: Context): String {
        return getLogDirPath(context) + File.separator + "crash"
    }

    fun getCrashLogFilePath(context: Context): String {
        // Crash files sit in the "crash" subfolder, named "crash_" plus the Moment date plus
        // ".log".
        return getCrashDirPath(context) + File.separator + makeDatedName("crash")
    }

    fun getDeviceInfoFilePath(context: Context): String {
        return getLogDirPath(context) + File.separator + "DEVICE_INFO_FILE.log"
    }

    fun getReadmeFile(context: Context): File {
        return File(getLogDirPath(context), "readme.txt")
    }

    /**
     * 判断文件是否为log文件
     * 条件： 为xlog文件，且文件日期在beginDate与endDate之间
     * @param file File
     * @param beginDate String
     * @param endDate String
     * @return Boolean
     */
    fun isXlogInDateRange(file: File, beginDate: String, endDate: String): Boolean {

        // The extension test is case-sensitive, so a ".XLOG" file is rejected.
        if (file.extension != "xlog") return false
        // 获取文件的日期
        val fileDate = parseFileDate(file)
        // Inclusive string range: it follows date order only while both bounds and the file date
        // are same-length digit strings such as yyyyMMdd.
        return fileDate in beginDate..endDate
    }

    /**
     * 获取文件命名中嵌入的日期
     * @param file File
     * @return String
     */
    fun parseFileDate(file: File): String {
        val nameSimple = file.nameWithoutExtension
        // With two or more underscores, "main_DATE_2" gives "DATE"; with one, "main_DATE" gives
        // "DATE"; with none, substringAfter returns the whole name.
        val countOfLine = nameSimple.count { it == '_' }
        return if (countOfLine > 1) {
            nameSimple.substringAfter("_").substringBefore("_")
        } else {
            nameSimple.substringAfter("_")
        }
    }

    fun formatTimeMillis(timeMillis: Long): String {
        // Formats in the device's default time zone, so the same millis can map to a different day
        // on another zone setting.
        return timeFormat.format(Date(timeMillis))
    }

    private val timeFormat: SimpleDateFormat
        get() = timeFormatLazy

    /**
     * 生成zip文件命名并返回
     * @param appName String
     * @return String
     */
    private fun buildZipFileName(appName: String): String {
        // 账号信息
        val account = AccountApiUtils.getServer().getCurrentAccount()
        var accountInfo = account?.mobile
        // Prefers the mobile number, falls back to userId when it is null or empty, and uses ""
        // when there is no account.
        if (accountInfo.isNullOrEmpty()) accountInfo = account?.userId ?: ""
        val user = if(account?.nameZn != null){
            account.nameZn
        }else if(account?.nameEn != null){
            account.nameEn
        }else{
            ""
        }
        val nowDate = Date(System.currentTimeMillis())
        // A new formatter per call, precise to the second, so names made in different seconds
        // differ.
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
        val formatTime = format.format(nowDate)
        // With no account the name holds two underscores in a row, as in
        // "app__TIME_Android_RELEASE.zip".
        return "${appName}_${accountInfo}_${formatTime}_Android_${Build.VERSION.RELEASE}.zip"
    }

    fun isCrashFile(file: File): Boolean {
        // Matches "crash" anywhere in the name and is case-sensitive.
        return file.isFile && file.name.contains("crash")
    }

    fun isXlogFile(file: File): Boolean {
        return file.isFile && file.extension == "xlog"
    }

    /**
     * 删除旧的zip文件
     */
    @WorkerThread
    fun deleteOldZipFiles(appName: String) {
        // Looks only at top-level entries and deletes any zip whose base name contains appName, so
        // another app name containing it also matches; failed deletes are not logged.
        File(getLogDirPath(BaseApp.instance)).walk().maxDepth(1).filter { it.nameWithoutExtension.contains(appName) && it.extension == "zip"}
                .forEach {
                    if (it.delete()) LogManager2.defaultModule.info("MFLog", "zip file ${it.name} deleted.")
                }
    }

    /**
     * 查找指定日志采集任务对应的日志文件
     *
     * @param logTask 日志采集任务
     */
    fun findLogFilesForTask(logTask: LogTask): List<File> {
        // Both ends shrink to whole days, so every log from the start day through the end day
        // qualifies.
        val startDateStr = formatTimeMillis(logTask.beginTime)
        val endDateStr = formatTimeMillis(logTask.endTime)
        return findLogFilesInRange(startDateStr, endDateStr)
    }

    /**
     * 查找指定时间范围内的日志文件
     *
     * @param beginDate 开始日期
     * @param endDate 结束日期
     */
    fun findLogFilesInRange(beginDate: String, endDate: String): List<File> {
        // maxDepth(1) skips subfolders, so files in "crash" or "cache" are never returned.
        return File(getLogDirPath(BaseApp.instance)).walk().maxDepth(1).filter {
            isXlogInDateRange(it, beginDate, endDate)
        }.toList()
    }

    /**
     * 压缩日志文件并返回已压缩的文件
     * @param appName String
     * @param logList List<File>
     * @param otherFiles List<File>
     * @return File
     */
    fun zipLogFiles(appName: String, logList: List<File>, otherFiles: List<File>): File {
        // An empty log list fails with code 2000 before any extra files are considered.
        if (logList.isEmpty()) {
            throw LogException.create(2000, "Log file not found!")
        }
        // A copy, so the caller's list stays unchanged; missing extra files are dropped silently.
        val files = logList.toMutableList()
        otherFiles.forEach {
            if (it.exists()) {
                files.add(it)
            }
        }
        LogManager2.defaultModule.debug("MFLog", "Log files： $files")

        val zipFile = File(getLogDirPath(BaseApp.instance), buildZipFileName(appName))
        // A false result from ZipUtils becomes code 2100.
        if (!ZipUtils.zip(zipFile, files)) {
            throw LogException.create(2100, "Log compress failure.")
        }
        LogManager2.defaultModule.info("MFLog", "Log zip file：${zipFile.absolutePath} \n size：${zipFile.length()}")
        return zipFile
    }
}
