/*
 * Holds the server's reply to a log task and maps the JSON keys id, task_id and url to fields that
 * default to empty strings; LogTask.upload reads logUrl.
 */
package cn.com.talletia.app.base.logger.model

import com.google.gson.annotations.SerializedName

/**
 * description：日志采集任务反馈
 *
 */
class LogTaskFeedback {

    /**
     * 版本id
     */
    @SerializedName("id")
    var versionId: String = ""

    /**
     * 日志采集任务id
     */
    @SerializedName("task_id")
    var logTaskId: String = ""

    /**
     * 日志地址
     */
    @SerializedName("url")
    var logUrl: String = ""

    override fun toString(): String {
        return "LogTaskFeedback(versionId='$versionId', logTaskId='$logTaskId', logUrl='$logUrl')"
    }


}
