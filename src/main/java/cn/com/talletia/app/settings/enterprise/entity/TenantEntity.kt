/*
 * Models one selectable organization: its display name follows the device language, and equality
 * depends only on a non-empty bizId.
 */
package cn.com.talletia.app.settings.enterprise.entity

import android.text.TextUtils
import cn.com.talletia.framework.data.utils.LanguageUtils

/**
 * 组织实体
 */
class TenantEntity(
    var bizId: String,
    var schemaName: String,
    var bizNameCn: String,
    var bizNameEn: String
) {
    var isSelected: Boolean = false //当前选中的组织

    fun getDisplayName(): String {
        return if (LanguageUtils.isSimplifiedChinese()) {
            bizNameCn
        } else {
            bizNameEn
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (other is TenantEntity) {
            // An empty bizId never matches, even against another entity whose bizId is also empty,
            // and isSelected and the names play no part in equality.
            return !TextUtils.isEmpty(other.bizId) && other.bizId == bizId
        }

        return false
    }
}
