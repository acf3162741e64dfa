/*
 * Maps the two button kinds, icon and text, to the codes "0" and "1".
 */
package cn.com.talletia.app.space.entity.enum_

/**
 * @ClassName EnumBtnType
 */
enum class EnumBtnType(val value: String) {
    ICON("0"),
    TEXT("1")
}
