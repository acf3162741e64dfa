/*
 * Holds the data for replying to a comment: the employee's name and short number, the comment and
 * parent ids, and a length kept as a string.
 */
package cn.com.talletia.app.space.entity.dataentity.bridge

/**
 * @ClassName CommentBridgeInfo
 * @Description 评论大卡片rn中，点击回复按钮时的bean
 */
class CommentBridgeInfo {
    /**
     * 员工短号
     */
    val shortEmployId: String? = null

    /**
     * 员工姓名
     */
    val employName: String? = null

    /**
     * 评论id
     */
    val commentId: String? = null

    /**
     * 父类评论id，
     */
    val parentId: String? = null


    val commentLength: String? = null

    /**
     * Joins the name and short number with no separator. A null part becomes the text "null", so
     * name null and number 123 give "null123".
     */
    fun getNameAndId(): String{
        return "${employName}${shortEmployId}"
    }

}
