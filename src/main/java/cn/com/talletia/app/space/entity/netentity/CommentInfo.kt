/*
 * Describes one comment as a node in a tree. Replies of the same type go in children, and parentId
 * and level place the comment in the thread. The text comes as summary, or as commentDetail when
 * no summary is given. Every field is read-only, with a null or zero default, and disabled can be
 * true, false or null.
 */
package cn.com.talletia.app.space.entity.netentity

import java.util.ArrayList

/**
 * @ClassName CommentInfo
 *
 */
class CommentInfo {

    /**
     * 业务id
     */
    val businessId: String? = null

    /**
     * 业务类型（value省略）
     */
    val businessType: String? = null

    /**
     * 自接点集合
     */
    val children: ArrayList<CommentInfo>? = null

    /**
     * 评论详情（如果非文本类型时，summary没有给出，该字段有值）
     */
    val commentDetail: String? = null

    /**
     * 文章id
     */
    val contentId: String? = null

    /**
     * 创建人
     */
    val createBy: String? = null

    /**
     * 创建日期
     */
    val createDate: String? = null

    /**
     * 创建人员工号
     */
    val createNo: String? = null

    /**
     * 是否已删除
     */
    val disabled: Boolean? = null

    /**
     * 头像
     */
    val headIcon: String? = null

    /**
     * The id of this comment. Another comment's parentId refers to this value.
     */
    val id: String? = null

    /**
     * 跳转url
     */
    val jumpUrl: String? = null

    /**
     * 层级
     */
    val level: Int = 0

    /**
     * 父节点id
     */
    val parentId: String? = null

    val spaceName: String? = null

    /**
     * 内容摘要
     */
    val summary: String? = null

    val updateBy: String? = null

    /**
     * 最后更新日期
     */
    val updateDate: String? = null

    /**
     * 最后更新人员工号
     */
    val updateNo: String? = null
}
