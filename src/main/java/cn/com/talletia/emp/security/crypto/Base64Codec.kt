/*
 * Converts between byte arrays and single-line Base64 text using Android's Base64 with NO_WRAP, so
 * no line breaks are inserted. Null or empty input becomes an empty string or an empty array
 * without calling the library.
 */
package cn.com.talletia.emp.security.crypto

import android.util.Base64

/**
 * aes加密类base64转换类
 **/
class Base64Codec {
    companion object {
        /**
         * byte转base64
         *
         * @param input 待转byte数组
         * @return 转码后的 Base64字符串
         */
        fun encode(input: ByteArray?): String {
            return if (input != null && input.isNotEmpty()) {
                Base64.encodeToString(input, Base64.NO_WRAP)
            } else {
                ""
            }
        }

        /**
         * base64转byte数组
         *
         * @param input 待转String
         * @return 解码后的byte数组
         */
        fun decode(input: String?): ByteArray {
            return if (input?.isNotEmpty() == true) {
                Base64.decode(input, Base64.NO_WRAP)
            } else {
                ByteArray(0)
            }
        }
    }
}
