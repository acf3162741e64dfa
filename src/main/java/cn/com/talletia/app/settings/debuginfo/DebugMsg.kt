/*
 * Holds one timestamped debug entry; copy returns a shallow Object.clone, which Cloneable permits,
 * so the String fields are shared.
 */
package cn.com.talletia.app.settings.debuginfo

/**
 * Simple msg
 *
 * 简单的调试消息，有短和长两条消息，可以由应用程序记录
 *
 */
class DebugMsg(
    // 时间戳
    val time: String,
    val title: String,
    val detail: String,
    val content: String?,
) : Cloneable {

    public override fun clone(): Any {
        return super.clone()
    }

    // 返回本消息的克隆
    fun copy(): DebugMsg {
        return clone() as DebugMsg
    }
}
