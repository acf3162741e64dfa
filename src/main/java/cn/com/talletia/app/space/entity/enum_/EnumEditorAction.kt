package cn.com.talletia.app.space.entity.enum_

/**
 * Match incoming strings against value, which is lowercase, not against name.
 */
enum class EnumEditorAction(val value: String) {

    /**
     * 编辑类型
     */
    EDIT("edit"), //编辑

    NEW("new"),    //新建

    TEMPLATE("template")  //模板
}
