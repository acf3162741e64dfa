package cn.com.talletia.app.space.entity.dataentity.bridge

/**
 * @ClassName ContentLinkBridgeInfo
 *
 */
class ContentLinkBridgeInfo(
    /**
     * 目标链接
     */
    val target: String

) {
    /**
     * 链接类型（page：表示目标链接是页面，node：表示目标链接是节点，空表示不特殊标记）
     */
    val type: String? = null

    /**
     * 链接来源（inside：站内，outside：站外）
     */
    val source: String? = null
}
