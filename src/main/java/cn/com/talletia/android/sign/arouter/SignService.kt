/*
 * Exposes the sign module as an ARouter service that forwards each call to SignHelper or to a sign
 * activity. Calls that report back create a fresh MutableLiveData, wrap it in a SignResultCallback
 * and hand it out as LiveData. The callback reads an integer code from the success message and
 * posts the matching SignResult, or ERROR for an unknown code or any failure. cancel and onDestroy
 * both release work through SignHelper.dispose.
 */
package cn.com.talletia.android.sign.arouter

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.android.sign.config.SignHelper
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication
import cn.com.talletia.android.sign.util.SignLog
import cn.com.talletia.android.sign.view.SignHistoryActivity
import cn.com.talletia.android.sign.view.SignHistoryDetailActivity
import cn.com.talletia.router.sign.SignConfig
import cn.com.talletia.router.sign.SignInterface
import cn.com.talletia.router.sign.SignResult
import com.alibaba.android.arouter.facade.annotation.Route
import org.json.JSONObject

private const val TAG = "SignServiceImpl"

/**
 * Key of the integer result code inside the JSON success message.
 */
private const val JSON_KEY_CODE = "code"

@Route(path = "/cn_com_talletia_sign/SignService")
class SignService : SignInterface {

    override fun init(context: Context?) {
        // no impl
    }

    override fun config(appId: String, configBlock: (SignConfig) -> Unit) {
        val config = SignHelper.config
        // appId is written first, so configBlock sees it and can still change any field of the
        // shared config.
        config.appId = appId
        configBlock.invoke(config)
    }

    override fun signCheck(context: Context, account: String): LiveData<SignResult> {
        val result = MutableLiveData<SignResult>()
        // Each call gets its own LiveData, so one caller's result never reaches another caller's
        // observer.
        SignHelper.check(context, account, SignResultCallback(result))
        return result
    }

    override fun signUpdateAppId(context: Context, account: String): LiveData<SignResult> {
        val result = MutableLiveData<SignResult>()
        // No callback is handed to initAppId, so this LiveData is never given a value here.
        SignHelper.initAppId(context, account)
        return result
    }

    override fun showSignHistory(ac: Activity): LiveData<SignResult> {
        val result = MutableLiveData<SignResult>()
        SignHistoryActivity.startActivity(ac, SignResultCallback(result))
        return result
    }

    override fun showSignDetail(ac: Activity): LiveData<SignResult> {
        val result = MutableLiveData<SignResult>()
        // Both leading arguments are null, so the detail screen is opened without an entity or a
        // detail callback.
        SignHistoryDetailActivity.startActivity(ac, null, null, SignResultCallback(result))
        return result
    }

    override fun cancel() {
        SignHelper.dispose()
    }

    override fun onDestroy() {
        SignHelper.dispose()
    }
}

/**
 * 结果回调。
 *
 * @property result 签署结果
 */
private class SignResultCallback(val result: MutableLiveData<SignResult>) : SignCallBackToApplication{

    /**
     * 成功回调
     */
    override fun onSuccess(msg: String) {
        // JSONObject and getInt throw JSONException when msg is not a JSON object or has no
        // integer code.
        val jsonObject = JSONObject(msg)
        val i = jsonObject.getInt(JSON_KEY_CODE)
        val value = SignResult.SUCCESS.status
        // The code is matched against each status in turn; a code equal to
        // SignResult.REVOKED.status, for example, posts REVOKED.
        if (value == i) {
            SignLog.i(TAG, "[SignResultCallback] result is SUCCESS")
            // postValue allows the callback to run off the main thread; observers receive the
            // value on the main thread, and only the latest of several quick posts.
            result.postValue(SignResult.SUCCESS)
        } else if (SignResult.REJECT.status == i) {
            SignLog.i(TAG, "[SignResultCallback] result is FAILED")
            result.postValue(SignResult.REJECT)
        } else if (SignResult.REVOKED.status == i) {
            SignLog.i(TAG, "[SignResultCallback] result is REVOKED")
            result.postValue(SignResult.REVOKED)
        } else if (SignResult.SIGNED.status == i) {
            SignLog.i(TAG, "[SignResultCallback] result is SIGNED")
            result.postValue(SignResult.SIGNED)
        } else {
            // Any code matching none of the four statuses is treated as ERROR.
            SignLog.w(TAG, "[SignResultCallback] code is $i, but this is unknown type.")
            result.postValue(SignResult.ERROR)
        }
    }

    /**
     * 失败回调。
     */
    override fun onFailed(msg: String) {
        SignLog.e(TAG, "[signCheck] onFailed: $msg")
        // Failures carry no code, so each one becomes ERROR and the message is only logged.
        result.postValue(SignResult.ERROR)
    }
}
