package cn.com.talletia.app.space.entity.netentity

/**
 * @ClassName ContentDialogButtonInfo
 *
 */
class ContentDialogButtonInfo {

    /**
     * 按钮名称
     */
    var name: String? = null

    /**
     * 按钮action
     */
    var action: String? = null
}
