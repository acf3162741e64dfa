/*
 * Share mode codes as read-only strings, matching each constant's ordinal.
 */
package cn.com.talletia.html.type

/**
 * <p>
 *     0、一般 1、自定义
 */
enum class EnumShareType(value: String) {

    GENERAL("0") ,

    CUSTOM("1");

    val value: String

    init {
        this.value = value
    }
}
