/*
 * Holds one workbench to-do item as a mutable bean filled from a cloud API payload, with nested
 * title and button types. Helper methods read the capability list to report or toggle the "mark"
 * flag, check the Android terminal mode and expose the bottom buttons. Call hasBtns before
 * getButton, because getButton indexes the list without guards.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

import android.text.TextUtils
import cn.com.talletia.app.work.util.FlagHolder

class WorkbenchToDoInfo {

    companion object {
        //待处理
        const val STATUS_TODO = 0
        //已处理
        const val STATUS_DONE = 2
    }


    class TitleBean {
        var zh: String = ""
        var en: String = ""
    }

    class ButtonBean {
        var icon: String? = null
        var name: String? = null
        var nameEn: String? = null
        /**
         * Returns name when FlagHolder reports a Chinese locale and nameEn otherwise, so it is
         * null when the chosen field was not supplied.
         */
        val localName: String?
            get() = if (FlagHolder.isChineseLocale()) name else nameEn
        var params: Map<String, String>? = null
        var url: String? = null
    }

    var id: String? = null
        get() = field ?: ""

    var createEmpId: String? = null
    var title: TitleBean? = null
    var backlogEmpId: String? = null
    var status: Int? = null
    var content: String? = null
    var extras: List<ExtraBean>? = null
    var view: ViewBean? = null
    var bottom: List<ButtonBean>? = null
    var fromSystem: FromSystemBean? = null
    var fromSpace: FromSpaceBean? = null
    var fromRecord: FromRecordBean? = null
    var terminal: TerminalBean? = null
    var createTime: Long? = null
    var createTimeFormat : String? = null
    var mobile: MobileParams? = null
    var capability: MutableList<TodoCapability>? = null
    var alarm=0

    /**
     * 是否有标记信息
     */
    fun isMailMarkEnabled(): Boolean {
        // True only when some capability has capacity "mark" and enable exactly "Y"; a null list
        // or no match gives false.
        val capabilityList = this.capability ?: return false
        for (todoCapability in capabilityList) {
            if ("mark" == todoCapability.capacity && "Y" == todoCapability.enable) {
                return true
            }
        }
        return false
    }

    fun isHandle(): Boolean {
        // True only when terminal.android equals "handle"; a missing terminal returns false.
        return terminal != null && !TextUtils.isEmpty(terminal?.android) && "handle" == terminal!!.android
    }

    /**
     * 更新标记状态
     */
    fun updateMark(enabled: Boolean) {
        // Writes "Y" or "N" into every "mark" entry; with a null list or no such entry nothing
        // changes, so isMailMarkEnabled stays false.
        val capabilityList = this.capability ?: return
        for (todoCapability in capabilityList) {
            if ("mark" == todoCapability.capacity) {
                todoCapability.enable = if (enabled) "Y" else "N"
            }
        }
    }

    override fun toString(): String {
        return "WorkbenchToDoInfo{" +
                "id='" + id + '\''.toString() +
                ", createEmpId='" + createEmpId + '\''.toString() +
                ", status=" + status +
                ", title=" + title +
                ", content='" + content + '\''.toString() +
                ", extras=" + extras +
                ", view=" + view +
                ", bottom=" + bottom +
                ", fromSystem=" + fromSystem +
                ", fromSpace=" + fromSpace +
                ", terminal=" + terminal +
                ", createTime=" + createTime +
                ",mobileParam:$mobile}"
    }

    /**
     * 是否含有按钮
     */
    fun hasBtns(): Boolean {
        return bottom != null && bottom!!.isNotEmpty()
    }

    fun getButton(index: Int): WorkbenchToDoInfo.ButtonBean {
        // Throws if bottom is null or index is outside 0 until its size.
        return bottom!![index]
    }

    fun showAlarm(): Boolean {
        // alarm defaults to 0, so this is false until the payload sets it to SHOW_ALARM (1).
        return alarm == SHOW_ALARM
    }

}
