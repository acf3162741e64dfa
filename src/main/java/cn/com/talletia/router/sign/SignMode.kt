package cn.com.talletia.router.sign

/**
 * 发布的签署方式
 */
enum class SignMode(val mode: String) {
    /**
     * 通知阅读模式
     */
    NOTIFICATION("agreed"),
    /**
     * 同意签署
     */
    AGREED("operated")
}
