/*
 * Drives the phone-number login screen: it validates input, forwards login and code requests to
 * AccountRepository, and exposes the results as LiveData for the view. A login attempt sets
 * isProgress, and the repository's accountStatus then feeds loginSuccess, which posts a tip and
 * clears progress on failure. navigate2Home sets finished once the home route arrives. Sending a
 * code starts a 60-second countdown, published through timeCountLiveData from a background thread.
 */
package cn.com.talletia.account.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.com.talletia.account.AccountLogger
import cn.com.talletia.account.AccountStatus
import cn.com.talletia.account.LoginStatus
import cn.com.talletia.account.R
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.account.utils.PhoneFormatCheckUtils
import cn.com.talletia.app.ztesso.LoginCallback
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel
import cn.com.talletia.framework.base.templates.BaseApplication
import cn.com.talletia.framework.data.utils.StackTraceUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 类描述：登录、发送验证码并跳转首页
 */
class LoginViewModel : BaseViewModel<AccountRepository>(AccountRepository) {
    companion object {
        const val TAG = "LoginViewModel"
    }

    private val accountStatus: LiveData<AccountStatus> = repository.accountStatus
    /**
     * Each status emission is mapped to a fresh LiveData, and only Success yields true. The lambda
     * reads isProgress and tip, which are declared further down; it runs only once loginSuccess is
     * observed, after construction has set those fields.
     */
    val loginSuccess: LiveData<Boolean> = Transformations.switchMap(accountStatus) {
        AccountLogger.d(TAG, "[Login pipeline] LoginStatus ${it.status}")
        AccountLogger.i(TAG, "[Login pipeline] LoginStatus Stack: ${StackTraceUtils.formatStackTrace(3)}")
        when (val status = it.status) {
            is LoginStatus.Success -> {
                AccountLogger.w(TAG, "[Login pipeline] LoginStatus Success: ${status.account}")
                AccountLogger.i(TAG, "[Login pipeline] LoginStatus Success Stack: ${StackTraceUtils.formatStackTrace()}")
                // Success leaves isProgress unchanged; within this class, only the failure branch
                // and the navigate2Home callbacks set it back to false.
                MutableLiveData(true)
            }

            is LoginStatus.Loading -> {
                AccountLogger.w(TAG, "[Login pipeline] LoginStatus Loading: $status")
                isProgress.postValue(true)
                MutableLiveData(false)
            }

            is LoginStatus.Failed -> {
                AccountLogger.w(TAG, "[Login pipeline] LoginStatus Failed: $status")
                AccountLogger.i(TAG, "[Login pipeline] LoginStatus Failed Stack: ${StackTraceUtils.formatStackTrace()}")
                // A Failed status with code "1000" clears progress without posting a tip; any
                // other code posts its msg, or the generic login-failed string when msg is null.
                if (status.code != "1000") {
                    tip.postValue(status.msg ?: BaseApplication.getInstance().getString(R.string.account_login_failed))
                }
                isProgress.postValue(false)
                MutableLiveData(false)
            }

            else -> MutableLiveData(false)
        }
    }
    val finished = MutableLiveData(false)
    val userName = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val passwordFocused = MutableLiveData(false)
    val timeCountLiveData = MutableLiveData<Int>()
    /**
     * The nested switchMaps make this true only while both fields are non-empty and no request is
     * in progress; for example, the name "13812345678" with the password "1234" and isProgress
     * true gives false.
     */
    val loginEnable: LiveData<Boolean> = Transformations.switchMap(userName) { name ->
        if (name.isNullOrEmpty()) {
            MutableLiveData(false)
        } else {
            Transformations.switchMap(password) { pwd ->
                if (pwd.isNullOrEmpty()) {
                    MutableLiveData(false)
                } else {
                    Transformations.switchMap(isProgress) { progress ->
                        MutableLiveData(!progress)
                    }
                }
            }
        }
    }
    val isProgress = MutableLiveData(false)
    val isSendButton = MutableLiveData(false)

    val tip = MutableLiveData<String>()

    /**
     * Pre-fills the user name with the stored user id and, if one exists, moves focus to the
     * password field.
     */
    init {
        val userId = repository.loadUserId()
        userName.value = userId
        if (userId.isNotEmpty()) {
            passwordFocused.postValue(true)
        }
        Log.e("ViewModel", "LoginViewModel init")
    }

    /**
     * 登录
     */
    fun login(ctx: Context, username: String?, password: String?) {
        // The checks run in this order, so an empty name is reported before a bad format, and only
        // the mainland pattern is accepted here, not the Hong Kong one.
        if (username.isNullOrEmpty()) {
            tip.postValue(ctx.getString(R.string.account_login_phone_hint))
            return
        } else if (!PhoneFormatCheckUtils.isChinaPhoneLegal(username)) {
            tip.postValue(ctx.getString(R.string.account_login_phone_input_tip))
            return
        } else if (password.isNullOrEmpty()) {
            tip.postValue(ctx.getString(R.string.account_login_code_hint))
            return
        } else {
            AccountLogger.d(TAG, "[Login pipeline] login: $username: ${StackTraceUtils.formatStackTrace(3)}")
            isProgress.postValue(true)
            this.password.postValue(password)
            // No result is returned here; the outcome arrives later through accountStatus and
            // loginSuccess.
            repository.login(ctx, username, password)
        }
    }

    /**
     * The route receives mUri as its "uri" string extra; of the four callbacks, only onInterrupt
     * and onArrival change state, the first by reporting failure and the second by setting
     * finished.
     */
    fun navigate2Home(ctx: Context, mUri: String? = null) {
        repository.navigateToHome(ctx, object : NavigationCallback {
            override fun onLost(postcard: Postcard?) {
                AccountLogger.w(TAG, "[Login pipeline] navigate2Home onLost: ")
            }

            override fun onFound(postcard: Postcard?) {
                AccountLogger.w(TAG, "[Login pipeline] navigate2Home onFound:")
            }

            override fun onInterrupt(postcard: Postcard?) {
                AccountLogger.w(TAG, "[Login pipeline] navigate2Home onInterrupt: $postcard")
                tip.postValue(ctx.getString(R.string.account_login_failed))
                isProgress.postValue(false)
            }

            override fun onArrival(postcard: Postcard?) {
                AccountLogger.w(TAG, "[Login pipeline] navigate2Home onArrival:")
                isProgress.postValue(false)
                finished.postValue(true)
            }
        }) { withString("uri", mUri) }
    }

    /**
     * 发送验证码
     */
    fun sendCode(ctx: Context, mobile: String?) {
        if (mobile.isNullOrEmpty()) {
            tip.postValue(ctx.getString(R.string.account_login_phone_hint))
            return
        } else if (!PhoneFormatCheckUtils.isChinaPhoneLegal(mobile)) {
            tip.postValue(ctx.getString(R.string.account_login_phone_input_tip))
            return
        }
        // The countdown starts before the request is sent, so it runs whether or not the code is
        // delivered.
        startTimer()
        isSendButton.postValue(true)
        repository.sendMsgCode2(ctx, mobile, object : LoginCallback {
            // msg is posted as given, so a null msg posts null to tip.
            override fun failure(code: String?, msg: String?) {
                tip.postValue(msg)
            }

            override fun success(token: String?, userNo: String) {
                AccountLogger.w(TAG, "sendCode success:")
                tip.postValue(ctx.getString(R.string.account_login_code_send_tip))
            }

            override fun error(th: Throwable?) {
                tip.postValue(ctx.getString(R.string.accout_tips_network_abnormal))
            }

            override fun httpError() {
                tip.postValue(ctx.getString(R.string.accout_tips_network_abnormal))
            }
        })
    }
    //region 倒计时
    private var mDisposable: Disposable? = null
    private var timeCount = 0
    private fun startTimer() {
        // The count is reset to 60 before any earlier countdown is cancelled, so a second sendCode
        // restarts the count from 60.
        timeCount = 60
        cancelTimer()
        mDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(Schedulers.newThread())
            .subscribe(object : Consumer<Long> {
                @Throws(Exception::class)
                override fun accept(aLong: Long) {
                    // Worked trace: starting from 60, ticks post 59 down to 1; the 60th tick,
                    // about 60 seconds in, decrements to 0 and posts it, and the next check then
                    // posts 0 again and disposes the subscription.
                    if (timeCount >= 1) {
                        timeCount--
                        timeCountLiveData.postValue(timeCount)
                    }
                    if (timeCount == 0) {
                        timeCountLiveData.postValue(timeCount)
                        cancelTimer()
                    }
                }
            })
    }

    private fun cancelTimer() {
        // Does nothing when no timer is running.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
            mDisposable = null
        }
    }

    override fun onCleared() {
        // Stops the countdown so that no ticks keep posting after the ViewModel is cleared.
        cancelTimer()
        super.onCleared()
    }
    //endregion
}
