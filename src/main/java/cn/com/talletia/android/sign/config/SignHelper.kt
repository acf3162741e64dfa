/*
 * Runs the agreement check for one account and routes the outcome back to the host app. check
 * first requires a configured app id. It then merges the account and current config into the
 * stored SignResultData and keeps the callback. Next it queries the server on an IO thread and
 * handles the reply on the main thread. onCheckSuccess either reports "already signed" through the
 * stored callback or saves the server data and opens SignActivity. The stored callback is shared
 * state that check must set before onCheckSuccess runs, and dispose cancels requests still in
 * flight.
 */
package cn.com.talletia.android.sign.config

import android.content.Context
import cn.com.talletia.android.sign.R
import cn.com.talletia.android.sign.entity.CallBackEntity
import cn.com.talletia.android.sign.entity.SignQueryOther
import cn.com.talletia.android.sign.entity.SignResultData
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication
import cn.com.talletia.android.sign.manager.SignDataSpManager
import cn.com.talletia.android.sign.repository.SignRepository
import cn.com.talletia.android.sign.util.SignLog
import cn.com.talletia.android.sign.view.SignActivity
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.router.sign.SignConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

object SignHelper {
    private val TAG = SignHelper::class.java.simpleName
    /**
     * Shared with SignRemoteDataSource, which reads its region when building the check request, so
     * it must be configured before check is called.
     */
    internal val config = SignConfig()
    /**
     * Set only by check. If it is read before check has assigned it, a lateinit error is thrown,
     * and initAppId does not set it. Each new check replaces it, so pending replies from an
     * earlier check go to the newest callback.
     */
    private lateinit var signCallBackToApplication: SignCallBackToApplication
    private var signDataSpManager= SignDataSpManager.instance

    /**
     * Created on first use. It collects every check request so that dispose can cancel them
     * together.
     */
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    fun check(
        context: Context,
        account: String,
        signCallBack: SignCallBackToApplication
    ) {
        // With an unknown app id nothing is saved and no request is sent. The failure reaches the
        // callback synchronously, before check returns.
        if (config.appIdIsUnknown()) {
         SignLog.w(msg = "AppId must be set first, the default is \"UNKNOWN\". see:[cn.com.talletia.router.sign.SignInterface.config()]")
            signCallBack.onFailed("AppId is not available.")
        } else {
            // Saved before the request so the stored record already carries this account and
            // config when onCheckSuccess updates it and SignActivity starts.
            saveSignResultData(context, account)
            signCallBackToApplication = signCallBack
            checkSignFromServer(account, context, signCallBack)
        }
    }

    /**
     * Does the same config-and-account save as check, but sends no request and takes no callback.
     * An unknown app id is only logged here.
     */
    fun initAppId(context: Context, account: String) {
        if (config.appIdIsUnknown()) {
            SignLog.w(msg = "AppId must be set first, the default is \"UNKNOWN\". see:[cn.com.talletia.router.sign.SignInterface.config()]")
        } else {
            saveSignResultData(context, account)
        }
    }


    private fun checkSignFromServer(account: String, context: Context, signCallBack: SignCallBackToApplication) {
        // Any error in the chain, including a timeout or a server failure raised by requestResult,
        // is reduced to one fixed message for the host app.
        val requestDisposable= SignRepository.ins.signCheck(account,config.appId)
            .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
            .subscribe({onCheckSuccess(context,it)},{signCallBack.onFailed("Privacy agreement check error.")})
        compositeDisposable.add(requestDisposable)
    }

   /**
    * Starts from the stored record, or a fresh SignResultData when none exists. It overwrites only
    * the identity and config fields, so fields saved earlier by other code (such as treaty data)
    * are kept.
    */
   private fun saveSignResultData(context: Context, mAccount: String): SignResultData {
        var data: SignResultData? = signDataSpManager.readSignDataFromSp(context)
        if (data == null) {
            data = SignResultData()
        }
        data.userId = mAccount
        data.appId = config.appId
        data.scenes = config.signMode.mode
        data.fromArea = config.region.region
        data.isFinishApp = config.finishModel.type
        data.languageType = config.languageType.type
        signDataSpManager.saveSignDataToSp(context, data)
        return data
    }

    internal fun onCheckSuccess(context: Context,checkOther: SignQueryOther){
        SignLog.i(TAG,"doQueryOnSuccess" +
                " signQueryOperate signed is : " + checkOther.isSign)

        // When the server says the account has already accepted, the host gets JSON with code
        // HASSIGNED (4) and a localized message, and no screen opens.
        if (checkOther.accepted()) {
            val entity = CallBackEntity()
            entity.code = SignConstant.HASSIGNED
            entity.message = context.getText(R.string.sing_has_signed).toString()
            signCallBackToApplication.onSuccess(GsonUtils.toJson2(entity))
        } else {
            // Stores the server's answer first so that SignActivity can read the current agreement
            // data once it starts.
            signDataSpManager.update(context,checkOther)
            SignActivity.startActivity(context,signCallBackToApplication)
        }
    }

    fun dispose(){
        // clear cancels pending requests but leaves the container usable, so later check calls can
        // still add requests to it.
        if (!compositeDisposable.isDisposed){
            compositeDisposable.clear()
        }
    }

}
