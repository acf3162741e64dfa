/*
 * Describes a dialog: its type, title, text, right-hand buttons and an action map. Every field is
 * mutable and null until set.
 */
package cn.com.talletia.app.space.entity.dataentity.bridge

import cn.com.talletia.app.space.entity.netentity.ContentDialogButtonInfo
import java.util.HashMap

/**
 * @ClassName ContentDialogBridgeInfo
 *
 */
class ContentDialogBridgeInfo {

    /**
     * 弹窗类型
     */
    var type: String? = null

    /**
     * 弹窗标题
     */
    var title: String? = null

    /**
     * 弹窗内容
     */
    var content: String? = null

    /**
     * 弹窗右边button
     */
    var buttons: MutableList<ContentDialogButtonInfo>? = null

    /**
     * This is declared as java.util.HashMap, so a plain Kotlin MutableMap needs converting before
     * it can be assigned.
     */
    var action: HashMap<String, String>? = null
}
