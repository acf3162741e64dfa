/*
 * Serializable description of a source system: logo, Chinese name and English name, plus a type.
 * The type getter ignores any stored value and maps nameEn, e.g. "rd" gives content. Any other or
 * null nameEn gives UNKNOWN, so the getter never returns all or zMail.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

import java.io.Serializable

/**
 * 来源系统信息
 */
class FromSystemBean : Serializable {
    var logo: String? = null
    var name: String? = null
    var nameEn: String? = null

    // 读取时总是由 nameEn 推导
    var type: EnumWorkbenchFromSystem? = null
        get() = when (nameEn) {
            "rd" -> EnumWorkbenchFromSystem.content
            "task" -> EnumWorkbenchFromSystem.task
            "approve" -> EnumWorkbenchFromSystem.approve
            "calendar" -> EnumWorkbenchFromSystem.calendar
            "meeting" -> EnumWorkbenchFromSystem.meeting
            "AssetCenter" -> EnumWorkbenchFromSystem.AssetCenter
            "ability" -> EnumWorkbenchFromSystem.ability
            "agile" -> EnumWorkbenchFromSystem.agile
            "document" -> EnumWorkbenchFromSystem.document
            else -> EnumWorkbenchFromSystem.UNKNOWN
        }

    /**
     * Omits type because it always follows from nameEn.
     */
    override fun toString(): String {
        return "FromSystemBean(logo=$logo, name=$name, nameEn=$nameEn)"
    }

    companion object {

        /**
         * Fixed so Java serialization does not derive the id from the class shape.
         */
        private const val serialVersionUID = 1919027975600877437L
    }
}
