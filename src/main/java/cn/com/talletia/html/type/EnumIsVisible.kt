/*
 * Read-only string codes whose values equal each constant's ordinal.
 */
package cn.com.talletia.html.type

/**
 * <p>
 *     0、显示  1、隐藏
 */
enum class EnumIsVisible(value: String) {

    VISIBLE("0"),

    GONE("1");

    val value: String

    init {
        this.value = value
    }
}
