/*
 * Envelope for sign-service replies, which requestResult checks with successful() before passing
 * them on.
 */
package cn.com.talletia.android.sign.http.base

import cn.com.talletia.android.sign.entity.SignBo
import cn.com.talletia.android.sign.entity.SignCode

open class SignHttpResponse<T>(
    var code: SignCode? = null, var bo: SignBo? = null, var other: T?
) {
    /**
     * A null code counts as a failure.
     */
    fun successful(): Boolean = code?.success() == true
}
