/*
 * Wraps a ZappCategory as a list item whose type is always CATEGORY; the type is computed, so it
 * holds no state to serialize.
 */
package cn.com.talletia.app.work.ui.model

import cn.com.talletia.app.work.domain.model.ZappCategory
import java.io.Serializable

/**
 * AppListItem 接口实现类，分类项
 */
class AppCategory(val category: ZappCategory) : AppListItem<ZappCategory>, Serializable {

    override val type: Int
        get() = AppListItem.CATEGORY

    override fun toString(): String {
        return "AppCategory{" +
                "category=" + category +
                '}'.toString()
    }
}
