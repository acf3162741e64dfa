package cn.com.talletia.router.sign

/**
 * status runs from 1 to 5. Map codes through status, not ordinal, which starts at 0.
 */
enum class SignResult(val status: Int) {
    /**
     * 1或者 点击同意
     */
    SUCCESS(1),

    /**
     * 2或者 点击拒绝
     */
    REJECT(2),

    /**
     * 3 已失效
     */
    REVOKED(3),

    /**
     * 4 已签署.
     */
    SIGNED(4),

    /**
     * 异常
     */
    ERROR(5)

}
