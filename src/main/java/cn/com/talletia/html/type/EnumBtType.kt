/*
 * Each constant keeps its string code in value, assigned once in init.
 */
package cn.com.talletia.html.type

/**
 * <p>
 *     0、按钮样式：图标  1、按钮样式：文字
 */
enum class EnumBtType(value: String) {

    ICON("0"),

    TEXT("1");

    val value: String

    init {
        this.value = value
    }
}
