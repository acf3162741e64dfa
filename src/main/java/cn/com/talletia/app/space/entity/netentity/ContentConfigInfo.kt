/*
 * Holds limits for comment depth, title length and tree depth, plus a link string. The limits
 * default to zero.
 */
package cn.com.talletia.app.space.entity.netentity

/**
 * @ClassName ContentConfigInfo
 */
class ContentConfigInfo {
     /**
      * 评论最大限制层数
      */
     val commentDepth: Int = 0

    val spaceSecurityLink: String? = null

    /**
     * 标题最大限制字数
     */
    val titleLength: Int = 0

    val treeDepth: Int = 0
}
