/*
 * Names the two editor targets, content and comment, each with a lowercase string code.
 */
package cn.com.talletia.app.space.entity.enum_

enum class EnumEditorType(val value:String) {

    /**
     * 文章
     */
    CONTENT("content"),

    /**
     * 评论
     */
    COMMENT("comment")
}
