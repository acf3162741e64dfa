/*
 * Holds a log collection task read by Gson: the modules, task id and millisecond time range, plus
 * fields that are filled while the task runs, namely extra files, filtered logs, the zip file and
 * the server feedback.
 */
package cn.com.talletia.app.base.logger.model

import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * description：日志采集任务
 *
 * @param modules 需要上传日志的模块
 * @param taskId 日志采集任务id
 * @param beginTime 日志上传开始时间，时间戳，精确到毫秒数
 * @param endTime 日志上传结束时间，时间戳，精确到毫秒数
 */
class LogTask(val modules: List<String>, @SerializedName("task_id") val taskId: String,
              @SerializedName("begin_time") val beginTime: Long, @SerializedName("end_time") val endTime: Long) {
    companion object{
        const val MODULE_ALL = "all"
    }
    /**
     * Gson 解析时使用，使下方的初始值生效
     */
    constructor() : this(emptyList(), "", 0, 0)

    /**
     * 指定应用id
     */
    var appId: String = ""

    /**
     * 需要上传的其他日志文件
     */
    val otherFiles: MutableList<File> = mutableListOf()
    /**
     * 过滤出来的日志文件
     */
    var filterFiles: List<File>? = null

    /**
     * 压缩日志文件
     */
    var zipLogFile: File? = null

    /**
     * 日志任务反馈
     */
    var feedback: LogTaskFeedback? = null

    fun allModule(): Boolean {
        // True only when the list holds exactly one entry, "all"; a list such as ["all", "x"]
        // gives false.
        return modules.isNotEmpty() && modules.size == 1 && modules[0] == MODULE_ALL
    }

    override fun toString(): String {
        return "LogTask(modules=$modules, taskId='$taskId', beginTime=$beginTime, endTime=$endTime, filterFiles=$filterFiles, zipLogFile=$zipLogFile, feedback=$feedback)"
    }

    /**
     * 是否需要上传日志
     */
    fun upload(): Boolean {
        // A null feedback or an empty logUrl both give false.
        return (feedback?.logUrl?.length ?: 0) > 0
    }
}
