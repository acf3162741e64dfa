/*
 * Integer message type codes; WEB is the only constant, with value 1.
 */
package cn.com.talletia.html.type

/**
 * <p>
 *     1、网页
 */
enum class EnumShareMsgType(value: Int) {

    WEB(1);

    val value: Int

    init {
        this.value = value
    }
}
