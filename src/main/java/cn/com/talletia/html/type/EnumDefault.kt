/*
 * value is a var, so reassigning it changes the shared constant everywhere.
 */
package cn.com.talletia.html.type

/**
 *  <p>
 *     0、默认  1、其他
 */
enum class EnumDefault(value: String) {

    DEFAULT("0"),

    Other("1");

    var value: String

    init {
        this.value = value
    }
}
