/*
 * Describes one saved draft: its own id, the content id it belongs to, title, body, author number,
 * update date and version. Every field, including disabled, is a nullable string.
 */
package cn.com.talletia.app.space.entity.netentity

class ContentDraftInfo {
    /**
     * 标题
     */
    val title: String? = null

    /**
     * 正文
     */
    val contentBody: String? = null

    /**
     * 内容id
     */
    val contentId: String? = null

    /**
     * 创建人工号
     */
    val createNo: String? = null

    /**
     * 是否删除
     */
    val disabled: String? = null

    /**
     * 草稿id
     */
    val id: String? = null

    /**
     * 更新日期
     */
    val updateDate: String? = null

    /**
     * 当前版本
     */
    val currentVersion: String? = null


}
