/*
 * Describes one source system offered as a filter, with a selection flag. It picks the English or
 * Chinese name by the app language, and it counts two entries as equal when their unique value
 * matches.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

import android.text.TextUtils

import cn.com.talletia.framework.data.utils.LanguageUtils

import java.io.Serializable

/**
 * 来源系统
 *
 */
class WorkbenchFilterSystemInfo : Serializable {
    /**
     * 中文名称
     */
    var name: String? = null
    /**
     * 英文名称
     */
    var nameEn: String? = null
    /**
     * 来源系统的唯一标识
     */
    var value: String? = null

    /**
     * 是否选中
     */
    var isSelect = false

    /**
     * 获取本地区分语言后的名称
     */
    fun getLocalName(): String? {
        // Uses the English name only when the language is English and nameEn is non-empty;
        // otherwise it returns name, even if that is null.
        return if (LanguageUtils.isEnglish() && !TextUtils.isEmpty(nameEn)) {
            nameEn
        } else name
    }

    /**
     * 按来源系统的唯一标识判断是否相同
     */
    override fun equals(other: Any?): Boolean {
        // Names and isSelect are ignored, so two entries with the same value count as one in sets
        // and lookups.
        if (other is WorkbenchFilterSystemInfo) {
            return value == other.value
        }
        return false
    }

    override fun hashCode(): Int {
        // A null value hashes to 0, which agrees with equals treating two null values as equal.
        return value?.hashCode() ?: 0
    }
}
