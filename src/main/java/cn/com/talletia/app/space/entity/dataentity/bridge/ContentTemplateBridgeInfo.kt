package cn.com.talletia.app.space.entity.dataentity.bridge

/**
 * @ClassName ContentTemplateBridgeInfo
 *
 */
class ContentTemplateBridgeInfo {

    /**
     * 模板id
     */
    val templateId: String? = null

    /**
     * 父节点id
     */
    val parentContentId: String? = null

    /**
     * 默认的文件名
     */
    val title: String? = null

    /**
     * 标签
     */
    val tags: Array<String>? = null

}
