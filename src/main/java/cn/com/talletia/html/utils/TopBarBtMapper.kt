/*
 * Turns shortcut beans into top bar buttons. convertShortcuts walks the list and keeps whatever
 * toTopBarBt returns that is not null, so output order follows input order.
 */
package cn.com.talletia.html.utils

import cn.com.talletia.html.bean.AddActionShortcut
import cn.com.talletia.html.bean.TopBarBt
import cn.com.talletia.html.type.EnumDefault

object TopBarBtMapper {

    /**
     * 服务能力顶部按钮：转换成 [TopBarBt]
     */
    fun convertShortcuts(shortcutsList: List<AddActionShortcut>?): List<TopBarBt> {
        return mutableListOf<TopBarBt>().apply {
            // A null or empty input gives an empty mutable list, never null.
            if (shortcutsList.isNullOrEmpty()) return@apply
            shortcutsList.forEach { shortcut ->
                toTopBarBt(shortcut)?.let { this.add(it) }
            }
        }
    }

    /**
     * A null shortcut returns null and is skipped by the caller; otherwise id, name, responseData
     * and callBack are copied across.
     */
    private fun toTopBarBt(shortcut: AddActionShortcut?): TopBarBt? {
        shortcut?.run {
            return TopBarBt().apply {
                id = this@run.id
                // The shortcut's iconurl is stored in the button's iconusable field.
                iconusable = this@run.iconurl
                name = this@run.name
                isLocal = false
                // Button type, visibility and usability all take EnumDefault.DEFAULT's code "0",
                // and isLocal is always false for these buttons.
                btType = EnumDefault.DEFAULT.value
                responseData = this@run.responseData
                callBack = this@run.callBack
                visible = EnumDefault.DEFAULT.value
                usable = EnumDefault.DEFAULT.value
            }
        }
        return null
    }
}
