/*
 * Exception for service API failures. Its companion turns a textual code into an offset error code
 * and logs, instead of throwing, when the input is bad.
 */
package cn.com.talletia.framework.data.exception

import android.util.Log

/**
 * 服务端返回异常，包含数据异常。
 */
class ServiceApiFailureError(code: Int, message: String?): CodedRuntimeException(code, message) {
    companion object {
        private var tag = "ServiceApiFailureError"

        /**
         * 错误代码取绝对值后加上1130000，无法解析时为0
         */
        fun create(code: String ?, msg: String ?):ServiceApiFailureError {
            var c = 0
            try {
                // A null code fails at !! and "abc" fails at toInt; "-12" becomes 1130012.
                c = Math.abs(code?.toInt()!!)
                c += 1130000
            }catch (e:Exception){
                Log.d(tag,"can't parse code as int:$code")
            }
            return ServiceApiFailureError(c,msg)
        }
    }
}
