/*
 * Sends four kinds of SMS-code single-sign-on requests through the API from
 * MsgCodeRetrofitFactory: login, token check, token renewal and code sending. Each method first
 * checks for a connected active network and calls httpError on the callback if there is none.
 * Otherwise it works out a device identifier, puts it with an encrypted etoken or a token into a
 * VerifyCodeRequest, and subscribes a one-shot observer through toSubscribe. Each reply ends in
 * success, failure or error on the LoginCallback. Login and renewal store the returned data
 * through MsgCodeDataSource, and a rejected check falls through to renewal, which encrypts with
 * the secret key read back from that same source.
 */
package cn.com.talletia.app.ztesso.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import cn.com.talletia.app.ztesso.LoginCallback
import cn.com.talletia.app.ztesso.http.MsgCodeRetrofitFactory
import cn.com.talletia.app.ztesso.http.VerifyCodeRequest
import cn.com.talletia.app.ztesso.model.MsgCodeResponseDataModel
import cn.com.talletia.app.ztesso.model.MsgSSOCheckDataModel
import cn.com.talletia.app.ztesso.util.RSAEncryptionAndDecryption
import cn.com.talletia.app.ztesso.util.SSOLogger
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.SpUtils
import com.google.gson.Gson
import io.reactivex.observers.DisposableSingleObserver

/**
 * A singleton object, so all callers share its fields. The methods keep no per-request state
 * outside their own locals and the observer closures.
 */
object MsgCodeServerManager {

    private var TAG = "MsgCodeServerManager"

    var success = false

    /**
     * The callback may be null. In that case the request still runs and its result is only logged.
     */
    fun ssoLogin(ctx: Context, loginName: String, password: String, callback: LoginCallback?){
        val connectivityManager: ConnectivityManager? = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        // A missing ConnectivityManager, a missing active network or a network that is not yet
        // connected all count as unavailable.
        val available: Boolean = networkInfo?.isConnected ?: false

        if (!available) {
            callback?.httpError()
        }
        else {
            val startMillis = System.currentTimeMillis()

            // The password is encrypted before it is sent. The request carries only this etoken
            // and never the plain value.
            val encryptEtoken = RSAEncryptionAndDecryption.getEncryptMsgCodeEtoken(password)

            var deviceId = ""

            // device id through reflection, then android id, then serial number
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The device id is read by reflection with slot index 0. Any failure, such as a
            // missing method or a denied permission, is caught and logged, and deviceId stays
            // empty so the fallbacks below run.
            try {
                val method = Class.forName(tm.javaClass.name).getMethod("getDeviceId", Int::class.javaPrimitiveType)
                deviceId = method.invoke(tm, 0)?.toString() ?: ""
            } catch (e: Exception) {
                Log.e("Devices", "invoke telephony manager method getDeviceId error", e)
            }
            // android id
            if (deviceId.isEmpty()) {
                // Used only when the reflection step gave nothing.
                deviceId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
            }
            // serial number
            if (deviceId.isEmpty()) {
                // This is the last fallback. It is used only when both the telephony id and the
                // Android id came back empty.
                deviceId = Build.SERIAL
            }
            // The message says that the device id, the Android id and the serial number all
            // failed. The request still goes out, carrying an empty deviceId.
            if (deviceId.isEmpty()) {
                System.err.println("获取deviceID Android id 和 序列号都失败。")
            }
            // Only etoken and deviceId are set here. The other fields of VerifyCodeRequest are
            // left at their defaults.
            val loginRequest = VerifyCodeRequest(etoken = encryptEtoken, deviceId = deviceId)

            // If SSOApi is null, or verifyCode returns null, the let block is skipped. In that
            // case nothing is sent and the callback is never invoked.
            MsgCodeRetrofitFactory.get().SSOApi?.verifyCode(loginName, loginRequest)?.let {
                MsgCodeRetrofitFactory.get().toSubscribe(it, object : DisposableSingleObserver<BaseResponse<MsgCodeResponseDataModel?>>() {
                    override fun onSuccess(response: BaseResponse<MsgCodeResponseDataModel?>) {
                        // Only the response code object is serialized for the log. The business
                        // payload in bo is not written here.
                        SSOLogger.i(TAG, "[Start] ssoLogin response: ${Gson().toJson(response.code)}")

                        // This local success shadows the object-level field of the same name, and
                        // this path leaves that field unchanged.
                        val success = response.isSuccess
                        if (success) {
                            // The response data is stored first, then loginName is saved as
                            // current_account, and only then does the callback hear of success. A
                            // callback that reads stored state therefore sees the new values. A
                            // null bo is passed straight to saveData, and the token handed on is
                            // then null.
                            MsgCodeDataSource.saveData(ctx, loginName, response.bo)
                            SpUtils.putLocalString("current_account", loginName)
                            callback?.success(response.bo?.token, loginName)
                        } else {
                            SSOLogger.w(TAG, "ssoLogin failure params: deviceId=$deviceId")
                            // Server-side rejection: the code and message come from response.code,
                            // and both may be null.
                            callback?.failure(response.code?.code, response.code?.msg)
                        }
                    }

                    // Transport or parsing failures arrive here instead of in onSuccess. The
                    // deviceId is logged to help match up failures.
                    override fun onError(e: Throwable) {
                        SSOLogger.w(TAG, "ssoLogin error params: deviceId=$deviceId ," + e.message)
                        callback?.error(e)
                    }
                })
            }
        }
    }

    /**
     * Asks the server whether an existing token is still valid for this user and tenant. If it is
     * not, the method goes on to ssoRenewal instead of reporting failure itself.
     */
    fun ssoCheck(ctx: Context, userNo: String, token: String?, tenantId: String?, callback: LoginCallback?) {
        val connectivityManager: ConnectivityManager? = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        val available: Boolean = networkInfo?.isConnected ?: false

        if (!available) {
            callback?.httpError()
        }
        else {
            SSOLogger.d(TAG, "[Start] ssoCheck request: $userNo")
            Logger2.debug(TAG, "[Start] ssoCheck request: $userNo")

            val startMillis = System.currentTimeMillis()

            var deviceId = ""

            // device id through reflection, then android id, then serial number
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                val method = Class.forName(tm.javaClass.name).getMethod("getDeviceId", Int::class.javaPrimitiveType)
                deviceId = method.invoke(tm, 0)?.toString() ?: ""
            } catch (e: Exception) {
                Log.e("Devices", "invoke telephony manager method getDeviceId error", e)
            }
            // android id
            if (deviceId.isEmpty()) {
                deviceId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
            }
            // serial number
            if (deviceId.isEmpty()) {
                deviceId = Build.SERIAL
            }
            if (deviceId.isEmpty()) {
                System.err.println("获取deviceID Android id 和 序列号都失败。")
            }

            // Unlike login, the request carries the caller's plain token and no etoken.
            val checkRequest = VerifyCodeRequest(token = token, deviceId = deviceId)

            MsgCodeRetrofitFactory.get().SSOApi?.getClientToken(userNo, tenantId, checkRequest)?.let {
                MsgCodeRetrofitFactory.get().toSubscribe(it, object : DisposableSingleObserver<BaseResponse<MsgSSOCheckDataModel?>>() {
                    override fun onSuccess(response: BaseResponse<MsgSSOCheckDataModel?>) {
                        SSOLogger.d(TAG, "[Start] ssoCheck response onSuccess")
                        Logger2.debug(TAG, "[Start] ssoCheck response onSuccess")
                        if (response.isSuccess) {
                            // The success token is the one the caller passed in. It is read back
                            // from checkRequest, not taken from the response.
                            callback?.success(checkRequest.token, userNo)
                        } else {
                            SSOLogger.w(TAG, "ssoCheck failure params: deviceId=$deviceId")
                            Logger2.debug(TAG, "ssoCheck failure params: deviceId=$deviceId")
                            // A rejected check starts a renewal with the same context, user and
                            // callback. The final success, failure or error therefore comes from
                            // ssoRenewal, and the caller sees one outcome.
                            ssoRenewal(ctx, userNo, tenantId, callback)
                        }
                    }

                    // Only transport-level errors end the check here. No renewal is attempted on
                    // this path.
                    override fun onError(e: Throwable) {
                        SSOLogger.d(TAG, "[Start] ssoCheck response onError")
                        SSOLogger.w(TAG, "ssoCheck onError params: deviceId=$deviceId , " + e.message)
                        callback?.error(e)
                    }
                })
            }
        }
    }

    /**
     * Gets a fresh token using the secret key stored earlier. It can be called directly or from
     * ssoCheck when a check is rejected.
     */
    fun ssoRenewal(ctx: Context, userNo: String, eToken: String?, callback: LoginCallback?){
        val connectivityManager: ConnectivityManager? = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        // The value is nullable here, and the check below treats null the same as false.
        val available: Boolean? = networkInfo?.isConnected

        // Comparing with true covers both the missing-network case (null) and the not-connected
        // case (false).
        if (available != true) {
            SSOLogger.i(TAG, "ssoRenewal--->Network not Connected")
            callback?.httpError()
        }
        else {
            val startMillis = System.currentTimeMillis()

            // The etoken comes from the locally stored secret key, not from user input. Renewal
            // therefore relies on that key already being present in MsgCodeDataSource.
            val encryptEtoken = RSAEncryptionAndDecryption.getRenewalEncryptEtoken(MsgCodeDataSource.getSecretKey(ctx))

            var deviceId = ""

            // device id through reflection, then android id, then serial number
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                val method = Class.forName(tm.javaClass.name).getMethod("getDeviceId", Int::class.javaPrimitiveType)
                deviceId = method.invoke(tm, 0)?.toString() ?: ""
            } catch (e: Exception) {
                Log.e("Devices", "invoke telephony manager method getDeviceId error", e)
            }

            if (deviceId.isEmpty()) {
                deviceId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
            }

            if (deviceId.isEmpty()) {
                deviceId = Build.SERIAL
            }
            if (deviceId.isEmpty()) {
                System.err.println("获取deviceID Android id 和 序列号都失败。")
            }
            val renewalRequest = VerifyCodeRequest(etoken = encryptEtoken, deviceId = deviceId)

            // Here eToken travels as a separate argument alongside the request body. As in the
            // other calls, a null API or a null call skips everything.
            MsgCodeRetrofitFactory.get().SSOApi?.loginByEToken(userNo, eToken, renewalRequest)?.let {
                MsgCodeRetrofitFactory.get().toSubscribe(it, object : DisposableSingleObserver<BaseResponse<MsgCodeResponseDataModel?>>() {
                    override fun onSuccess(response: BaseResponse<MsgCodeResponseDataModel?>) {
                        SSOLogger.i(TAG, "ssoRenewal--->${Gson().toJson(response.code)}")
                        Logger2.info(TAG, "ssoRenewal--->${Gson().toJson(response.code)}")

                        val success = response.isSuccess
                        if (success) {
                            // On success the data is stored again, which overwrites the earlier
                            // record for this userNo. Unlike login, current_account is not updated
                            // here.
                            MsgCodeDataSource.saveData(ctx, userNo, response.bo)
                            callback?.success(response.bo?.token, userNo)
                        } else {
                            SSOLogger.w(TAG, "ssoRenewal failure params: deviceId=$deviceId")
                            Logger2.warn(TAG, "ssoRenewal failure params: deviceId=$deviceId")
                            callback?.failure(response.code?.code, response.code?.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        SSOLogger.w(TAG, "ssoRenewal onError params: deviceId=$deviceId , " + e.message)
                        callback?.error(e)
                    }
                })
            }
        }
    }

    /**
     * Asks the server to send a verification code to the given mobile number. The request's etoken
     * takes no user input.
     */
    fun sendMsgCode(ctx: Context, mobile: String, callback: LoginCallback?){
        val connectivityManager: ConnectivityManager? = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        val available: Boolean = networkInfo?.isConnected ?: false


        if (!available) {
            callback?.httpError()
        }
        else {
            val startMillis = System.currentTimeMillis()

            // A parameterless variant is used because no user secret exists yet at this stage.
            val encryptEtoken = RSAEncryptionAndDecryption.getEncryptEtoken()

            var deviceId = ""

            // device id through reflection, then android id, then serial number
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                val method = Class.forName(tm.javaClass.name).getMethod("getDeviceId", Int::class.javaPrimitiveType)
                deviceId = method.invoke(tm, 0)?.toString() ?: ""
            } catch (e: Exception) {
                Log.e("Devices", "invoke telephony manager method getDeviceId error", e)
            }
            // android id
            if (deviceId.isEmpty()) {
                deviceId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
            }
            // serial number
            if (deviceId.isEmpty()) {
                deviceId = Build.SERIAL
            }
            if (deviceId.isEmpty()) {
                System.err.println("获取deviceID Android id 和 序列号都失败。")
            }

            val sendRequest = VerifyCodeRequest(etoken = encryptEtoken, deviceId = deviceId)

            MsgCodeRetrofitFactory.get().SSOApi?.sendCode(mobile, sendRequest)?.let {
                // The payload is a plain nullable String, not a data model.
                MsgCodeRetrofitFactory.get().toSubscribe(it, object : DisposableSingleObserver<BaseResponse<String?>>() {
                    override fun onSuccess(response: BaseResponse<String?>) {
                        SSOLogger.i(TAG, "sendMsgCode  ${Gson().toJson(response.code)}")
                        if (response.isSuccess) {
                            // The string payload is handed over as the first callback argument,
                            // together with the mobile number as the second.
                            callback?.success(response.bo, mobile)
                        } else {
                            SSOLogger.w(TAG, "sendMsgCode failure params: deviceId=$deviceId")
                            callback?.failure(response.code?.code, response.code?.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        SSOLogger.w(TAG, "sendMsgCode onError params: deviceId=$deviceId , " + e.message)
                        callback?.error(e)
                    }
                })
            }
        }
    }


    private fun buildUrl(domain: String) = "https://$domain/"

    /**
     * Returns true once more than 3000 ms have passed since startTime. At exactly 3000 ms elapsed
     * it still returns false.
     */
    private fun requestTimeout(startTime: Long) : Boolean = System.currentTimeMillis() - startTime > 3 * 1000

}
