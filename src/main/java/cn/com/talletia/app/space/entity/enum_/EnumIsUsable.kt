/*
 * Maps usable to code "0" and unusable to "1".
 */
package cn.com.talletia.app.space.entity.enum_

/**
 * @ClassName EnumIsUsable
 */
enum class EnumIsUsable(val value: String) {
    USABLE("0"),
    UNUsable("1")
}
