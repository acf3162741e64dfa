/*
 * String availability codes held in a read-only value set in init.
 */
package cn.com.talletia.html.type

/**
 * <p>
 *     0、可用  1、不可用
 */
enum class EnumIsUsable(value: String) {

    USABLE("0"),

    UNUsable("1");

    val value: String

    init {
        this.value = value
    }
}
