/*
 * Callback through which the signing code hands the application a success or failure message.
 */
package cn.com.talletia.android.sign.interfaces

interface SignCallBackToApplication {
    fun onSuccess(msg: String)
    fun onFailed(msg: String)
}
