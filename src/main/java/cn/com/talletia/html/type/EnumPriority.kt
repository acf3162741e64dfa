/*
 * String priority codes kept in a read-only value set in init.
 */
package cn.com.talletia.html.type

/**
 *  <p>
 *     0、默认  1、高
 */
enum class EnumPriority(value: String) {

    DEFAULT("0"),

    HEIGHT("1");

    val value: String

    init {
        this.value = value
    }
}
