/*
 * Holds one workbench to-do item as serializable data, with nested beans for its title, buttons,
 * reply and operation notes. Where text exists in two languages, the Chinese or English value is
 * chosen from FlagHolder.isChinese when it is read. A list of buttons (btns) takes priority over
 * the single button, and getButton resolves an index against them; getBttonParam and getButtonUrl
 * both build on it. isHandle and isPcHandle read the terminal strings for android and pc, and
 * isShowPcOnly combines the two.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

import android.text.TextUtils

import cn.com.talletia.app.work.util.FlagHolder

import java.io.Serializable
import java.util.HashMap

class WorkBenchReceiveInfo : Serializable {
    var id: String? = null
    /**
     * 阅读状态
     */
    var readStatus = 0
    /**
     * 处理状态
     */
    var handleStatus = 0
    var title: TitleBean? = null
    var content: String? = null
    var mobile: MobileParams? = null
    var terminal: TerminalBean? = null
    var view: ViewBean? = null
    var fromSpace: FromSpaceBean? = null
    var fromSystem: FromSystemBean? = null
    var fromCreate: FromCreateBean? = null
    var createEmpId: String? = null
    var createEmpName: String? = null
    var createEmpNameEn: String? = null
    /**
     * The getter returns "" when the field is null, so readers never get null even though the type
     * allows it.
     */
    var createEmpHeadIcon: String? = null
        get() = field ?: ""
    var createEmpDept: String? = null
    var createTime: Long? = null

    /**
     * 显示创建人的(员工ID+名称)
     */
    val displayCreateEmpNameId: String?
        get() = if ((FlagHolder.isChinese || TextUtils.isEmpty(createEmpNameEn))) "${createEmpName ?: ""}${createEmpId ?: ""}" else createEmpNameEn
    /**
     * 此属性优先于button
     */
    var btns: List<ButtonBean>? = null
    /**
     * Used only when btns is null or empty; getButton then returns it for any index.
     */
    var button: ButtonBean? = null
    var createTimeFormat: String? = null
    var operateExplains: OperateExplainBean? = null
    var replys: ReplyBean? = null
    var extras: List<ExtraBean>? = null

    class TitleBean {
        var zh: String? = null
        var en: String? = null
    }

    class ReplyBean {
        var icon: String? = null
        var content: String? = null
    }

    class OperateExplainBean {
        var zh: String? = null
        var en: String? = null
        val localOperateName: String?
            get() = if (FlagHolder.isChinese) zh else en

    }

    class ButtonBean {
        /**
         * Defaults to "" rather than null, but localName still guards against null because the
         * property type allows it.
         */
        var name: String? = ""
        var nameEn: String? = ""
        /**
         *
         * 按钮名称  获取方式
         */
        val localName: String
            get() = if (FlagHolder.isChinese) name ?: "" else nameEn ?: ""

        /**
         * 按钮类型
         */
        var type : String = EnumButtonType.UNKNOWN.value
        /**
         * 按钮图标
         */
        var icon: String? = null

        /**
         * 请求地址
         */
        var url: String? = null
            get() = field ?: ""

        /**
         * 按钮参数
         */
        var params: Map<String, String>? = null

        /**
         * 待办处理按钮类型
         */
        enum class EnumButtonType(val value: String) {
            /**
             * Default value of type, and the result of type_2 for any string that matches no other
             * entry.
             */
            UNKNOWN("unknown"),
            TASK_DISCUSS("task-btn-discuss"),
            TASK_FEEDBACK("task-btn-feedback"),
            TASK_ACCEPTANCE("task-btn-validate"),
            CONTENT_REPLY("rd-btn-reply"), COMMENT_FORWARD("common-btn-forward");
        }
        /**
         * 获取按钮类型
         */
        val type_2: EnumButtonType
            get() {
                // Compares the raw type string with each entry's value in turn, so "rd-btn-reply"
                // gives CONTENT_REPLY, while "" or "RD-BTN-REPLY" falls through to UNKNOWN.
                if (EnumButtonType.TASK_DISCUSS.value == type) {
                    return EnumButtonType.TASK_DISCUSS
                } else if (EnumButtonType.TASK_FEEDBACK.value == type) {
                    return EnumButtonType.TASK_FEEDBACK
                } else if (EnumButtonType.TASK_ACCEPTANCE.value == type) {
                    return EnumButtonType.TASK_ACCEPTANCE
                } else if (EnumButtonType.CONTENT_REPLY.value == type){
                    return EnumButtonType.CONTENT_REPLY
                } else if (EnumButtonType.COMMENT_FORWARD.value == type){
                    return EnumButtonType.COMMENT_FORWARD
                }
                return EnumButtonType.UNKNOWN
            }
    }

    class FromCreateBean {
        var type = 0
        var zh: String? = null
        var en: String? = null
    }

    /**
     * 此样式是否是已处理
     */
    val isHandle: Boolean
        get() = if (terminal != null && (!TextUtils.isEmpty(terminal!!.android)) && ("handle" == terminal!!.android)) {
            // True only when terminal exists and its android value is exactly "handle".
            true
        } else false

    val isPcHandle: Boolean
        get() = if (terminal != null && (!TextUtils.isEmpty(terminal!!.pc)) && ("handle" == terminal!!.pc)) {
            true
        } else false

    /**
     * True when the item is marked "handle" for pc but not for android, for example with android
     * null and pc "handle".
     */
    fun isShowPcOnly(): Boolean {
        return !isHandle && isPcHandle
    }

    /**
     * 是否显示 按钮列表
     */
    fun hasBtns(): Boolean {
        // True when btns has at least one entry, otherwise only when the single button is set.
        return if (btns != null && !btns!!.isEmpty()) {
            true
        } else button != null
    }

    /**
     * 获取按钮信息
     */
    fun getButton(index: Int): ButtonBean? {
        if (btns != null && !btns!!.isEmpty()) {
            val size = btns!!.size
            // With a non-empty btns, an out-of-range index gives null and does not fall back to
            // button; for example, size 2 and index 2 give null.
            return if (index < 0 || size <= index) {
                null
            } else btns!![index]
        }

        return if (button != null) {
            button
        } else null
    }

    /**
     * 获取按钮参数信息
     */
    fun getBttonParam(index: Int): Map<String, String>? {
        // Reads the button that getButton gives for index, and gives an empty map rather than null when it is absent.
        val btn = getButton(index)
        // When the button exists but its params is null, null is still returned.
        return if (btn != null) btn.params else HashMap()
    }

    /**
     * 获取按钮请求地址
     */
    fun getButtonUrl(index: Int): String? {
        val btn = getButton(index)
        // The url getter turns a null field into "", so the result is "" both for a missing button
        // and for a missing url.
        return if (btn != null) btn.url else ""
    }

    companion object {
        /**
         * Fixed version identifier that Java serialization checks when reading a stored instance.
         */
        private const val serialVersionUID = 4717598632529916041L
    }
}
