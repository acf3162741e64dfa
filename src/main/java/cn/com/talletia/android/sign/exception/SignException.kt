/*
 * Sealed error types for the sign module, so a when over SignException can be exhaustive.
 */
package cn.com.talletia.android.sign.exception

sealed class SignException(msg: String) : Exception(msg) {

    /**
     * 签署错误
     */
    class CacheError constructor(msg: String = "data error") : SignException(msg)

    /**
     * 接口返回异常
     * */
    class HttpResultError(msg: String) : SignException(msg)

}
