/*
 * OPEN is declared first, so its ordinal 0 differs from its value "1".
 */
package cn.com.talletia.html.type

/**
 * <p>
 *     0：关闭水印；1：开启水印
 */
enum class EnumWaterMarkIsOpen (val value: String) {
    OPEN("1"),
    CLOSE("0")
}
