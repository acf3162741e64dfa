package cn.com.talletia.commons.extensions

/**
 * 接收者与 other 都不为 null 时执行 block
 */
inline fun <T, R> T?.applyReadStatus(other: R?, block: (T, R) -> Unit) {
    if (this != null && other != null) {
        block(this, other)
    }
}

/**
 * 接收者不为 null 时执行 block
 */
inline fun <T> T?.withTopBar(block: (T) -> Unit) {
    if (this != null) {
        block(this)
    }
}
