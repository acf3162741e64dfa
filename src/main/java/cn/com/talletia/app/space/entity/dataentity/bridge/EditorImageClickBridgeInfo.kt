/*
 * Wraps one nullable ContentDialogBridgeInfo under the field data.
 */
package cn.com.talletia.app.space.entity.dataentity.bridge

/**
 * @ClassName EditorImageClickBridgeInfo
 *
 */
class EditorImageClickBridgeInfo {
    val data: ContentDialogBridgeInfo? = null
}
