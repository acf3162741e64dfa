/*
 * Lists the reasons a login can be required. Integers are mapped to constants by ordinal, so
 * changing the order changes what each number means.
 */
package cn.com.talletia.account

/**
 * @function 登录的原因
 * @FilePath：cn.com.talletia.account.LoginReason
 */
enum class LoginReason {
    NORMAL,
    PASSWORD_CHANGED,
    DEVICE_CHANGED,
    USER_DELETED,
    UNEXPECTED,
    // 超过最大天数未使用
    UNUSED_MAX_DAY;

    companion object {
        fun getReason(reason: Int): LoginReason {
            // An out-of-range value such as -1 or 6 gives NORMAL; 2 gives DEVICE_CHANGED.
            if (reason < 0 || reason >= values().size) return NORMAL
            return values()[reason]
        }
    }

    fun isEquals(reason: Int): Boolean {
        // Compares only the ordinal, so 0 matches NORMAL.
        return this.ordinal == reason
    }
}
