/*
 * Drives the account login screen: it collects the account number and code, hands send-code and
 * login requests to LoginViewModel, and reacts to that view model's LiveData with toasts, a
 * progress dialog, a send-code countdown and navigation home. onCreate sets the layout and then
 * calls initViews, which prefills the account and registers this activity as text watcher on both
 * fields, and bindClickListeners, which wires the buttons. The phone field is written by both
 * click handlers and read later by the login call, so it must be set before login runs. A stored
 * privacy-consent flag decides whether a consent dialog appears, and refusing it can end every
 * task of the app.
 */
package cn.com.talletia.account.ui

import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.AccountLogger
import cn.com.talletia.account.R
import cn.com.talletia.account.ui.presenter.ILoginView
import cn.com.talletia.account.ui.presenter.LoginPresenter
import cn.com.talletia.account.util.PhoneEditText
import cn.com.talletia.account.util.SpannableUtils
import cn.com.talletia.account.viewmodel.LoginViewModel
import cn.com.talletia.android.ztepermission.annotation.RequestFunctionParam
import cn.com.talletia.android.ztepermission.annotation.RequestPermission
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseRemoteViewModel
import cn.com.talletia.framework.base.templates.BaseViewModelActivity
import cn.com.talletia.framework.data.utils.SpUtils
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import org.aspectj.lang.JoinPoint

/**
 * ARouter registers this activity under this path so it can be opened by route instead of by class
 * reference.
 */
@Route(path = "/account/accountLogin")
class LoginActivity : BaseViewModelActivity<BaseRemoteViewModel<*>>() , TextWatcher, ILoginView {

    private val tag = "LoginActivity"
    /**
     * Only initData reads this field; the privacy-text click rereads the stored flag, so agreeing
     * in the dialog takes effect there without this field changing.
     */
    private var privacyAccepted = false
    /**
     * Set from PhoneEditText.phoneText by both the send-code and login clicks, then read by
     * requestStoragePermission and invokePerformLogin.
     */
    private var phone: String = ""
    private var presenter: LoginPresenter? = null


    /**
     * Returns the LoginViewModel built by obtainViewModel; the many casts of viewModel to
     * LoginViewModel in this class depend on it.
     */
    override fun createViewModel(): BaseRemoteViewModel<*> {
        return obtainViewModel() as BaseRemoteViewModel<*>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.account_activity_login)

        presenter = LoginPresenter(this)
        // Must follow setContentView, because initViews and bindClickListeners look up their views
        // with findViewById.
        initViews()
        bindClickListeners()
    }

    fun obtainViewModel(): LoginViewModel {
        // The provider is scoped to this activity and builds the model through LoginVMPFactory;
        // the same instance is returned again while that scope lives.
        return ViewModelProvider(this, LoginVMPFactory()).get(LoginViewModel::class.java) as BaseRemoteViewModel<*> as LoginViewModel
    }

    /**
     * Each observer drops null emissions, so only non-null values reach the handlers.
     */
    override fun initViewObservable() {
        (viewModel as LoginViewModel).tip.observe(this, Observer {
            if (it != null) {
                showToast(it)
            }
        })

        (viewModel as LoginViewModel).loginSuccess.observe(this, Observer {
            if (it != null) {
                handleLoginSuccess(it)
            }
        })

        (viewModel as LoginViewModel).isProgress.observe(this, Observer {
            if (it != null) {
                onProgressChanged(it)
            }
        })

        (viewModel as LoginViewModel).isSendButton.observe(this, Observer {
            if (it != null) {
                onSendButtonChanged(it)
            }
        })

        (viewModel as LoginViewModel).timeCountLiveData.observe(this, Observer {
            if (it != null) {
                onTimeCountChanged(it)
            }
        })
    }

    override fun initData() {
        // The flag defaults to false when never stored, so the consent dialog appears until the
        // user agrees.
        privacyAccepted = SpUtils.getCommonBoolean("Key_Privacy_click", false)

        if (!privacyAccepted) {
            showPrivacyTipDialog()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Only this callback does work; either field changing re-runs the login button check.
     */
    override fun afterTextChanged(s: Editable?) {
        updateLoginButtonState()
    }

    private fun onProgressChanged(isProgress: Boolean) {
        if (isProgress) {
            showProgress(false, getString(R.string.account_logining_in_tips))
        } else {
            hideProgress()
        }
    }

    private fun onSendButtonChanged(sendButton: Boolean) {
        // The flag is inverted: true from the view model disables the send button.
        findViewById<AppCompatButton>(R.id.login_send).isEnabled = !sendButton
    }

    /**
     * Zero resets the button to blue, enabled and showing the send label; a value such as 59
     * formats "59" into the countdown label, disables the button and turns it gray. Negative
     * values change nothing.
     */
    private fun onTimeCountChanged(timeCount: Int) {
        if (timeCount == 0) {
            findViewById<AppCompatButton>(R.id.login_send).isEnabled = true
            findViewById<AppCompatButton>(R.id.login_send)
                .setTextColor(ContextCompat.getColor(this, R.color.accout_login_send_code_blue))
            findViewById<AppCompatButton>(R.id.login_send).text =
                getString(R.string.account_login_code_send)
        } else if (timeCount >= 1) {
            findViewById<AppCompatButton>(R.id.login_send).text =
                String.format(getString(R.string.account_login_code_send_time), timeCount.toString())
            findViewById<AppCompatButton>(R.id.login_send).isEnabled = false
            findViewById<AppCompatButton>(R.id.login_send)
                .setTextColor(ContextCompat.getColor(this, R.color.accout_login_send_code_gray))
        }
    }

    /**
     * Logs out before anything else, then finishes every app task and finally kills the current
     * process, so nothing runs after the logout.
     */
    override fun onBackPressedSupport() {
        AccountApiUtils.logout(BaseApp.instance)
        super.onBackPressedSupport()
        exitApp()
        Process.killProcess(Process.myPid())
    }

    private fun initViews() {
        // Builds the privacy line with the highlighted part styled by SpannableUtils.
        val ss = SpannableUtils.buildSpannable(getString(R.string.account_login_sign_tips), getString(R.string.account_login_sign_str), this)
        findViewById<AppCompatButton>(R.id.login_tv_privacy).text = ss

        updateLoginButtonState()

        // Prefill the account only when the field is still empty
        if (TextUtils.isEmpty(findViewById<PhoneEditText>(R.id.login_ed_username).text.toString())) {
            // Looks in common preferences first and falls back to local ones; if both give null or
            // empty, the field stays blank.
            var string = SpUtils.getCommonString("current_account", "")
            if (string.isNullOrEmpty()) {
                string = SpUtils.getLocalString("current_account", "")
            }
            if (!TextUtils.isEmpty(string)) {
                findViewById<PhoneEditText>(R.id.login_ed_username).setText(string)
            }
        }

        // Runs after the prefill, so a restored account sends focus straight to the password
        // field.
        focusInput()

        // Watchers are attached after the prefill, so its setText fires no callback; the explicit
        // updateLoginButtonState call above covers the initial state.
        findViewById<EditText>(R.id.login_ed_password).addTextChangedListener(this)
        findViewById<PhoneEditText>(R.id.login_ed_username).addTextChangedListener(this)
    }

    private fun bindClickListeners() {
        findViewById<AppCompatButton>(R.id.login_send).setOnClickListener {
            val editText = findViewById<PhoneEditText>(R.id.login_ed_username)
            val phoneNumber = editText.phoneText
            phone = phoneNumber
            (viewModel as LoginViewModel).sendCode(this, phone)

            // Moves focus to the code field after a code is requested.
            findViewById<EditText>(R.id.login_ed_password).requestFocus()
        }

        findViewById<AppCompatButton>(R.id.login_btn_login).setOnClickListener {
            val password = findViewById<EditText>(R.id.login_ed_password).text.toString()
            val umCode = findViewById<PhoneEditText>(R.id.login_ed_username).phoneText
            phone = umCode
            // Login goes through the annotated method, so it runs only once the storage permission
            // aspect lets it proceed.
            requestStoragePermission("登录")
        }

        findViewById<AppCompatButton>(R.id.login_tv_privacy).setOnClickListener {
            // Rereads the stored flag: if consent is not yet given the consent dialog is shown,
            // otherwise the privacy page opens.
            if (!SpUtils.getCommonBoolean("Key_Privacy_click", false)) {
                showPrivacyTipDialog()
            } else {
                openPrivacyPage()
            }
        }
    }

    /**
     * Both the username and password fields have this activity as a text watcher, so edits to
     * either re-evaluate this state.
     */
    private fun updateLoginButtonState() {
        // An empty account or password disables the button: not activated, not clickable, half
        // transparent and using the pressed background.
        if (TextUtils.isEmpty(findViewById<PhoneEditText>(R.id.login_ed_username).text.toString()) ||
            TextUtils.isEmpty(findViewById<EditText>(R.id.login_ed_password).text.toString())
        ) {
            findViewById<AppCompatButton>(R.id.login_btn_login).isActivated = false
            findViewById<AppCompatButton>(R.id.login_btn_login).isClickable = false
            findViewById<AppCompatButton>(R.id.login_btn_login).alpha = 0.5f
            findViewById<AppCompatButton>(
                R.id.login_btn_login
            )
                .setBackgroundResource(R.drawable.shape_bg_button_blue_gradient_pressed)
        } else {
            findViewById<AppCompatButton>(R.id.login_btn_login).isActivated = true
            findViewById<AppCompatButton>(R.id.login_btn_login).isClickable = true
            findViewById<AppCompatButton>(R.id.login_btn_login).alpha = 1f
            findViewById<AppCompatButton>(
                R.id.login_btn_login
            )
                .setBackgroundResource(R.drawable.selector_bg_blue_gradient)
        }
    }

    private fun focusInput() {
        // The safe call and == true treat a null text as empty.
        if (findViewById<PhoneEditText>(R.id.login_ed_username).text?.isNotEmpty() == true) {
            findViewById<EditText>(R.id.login_ed_password).requestFocus()
        } else {
            findViewById<PhoneEditText>(R.id.login_ed_username).requestFocus()
        }
    }


    /**
     * Asks for both storage permissions with request code 152; if they are denied, the method
     * named requestPermissionDenied is used as the callback.
     */
    @RequestPermission(
        permission = ["android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"]
        , requestCode = 152
        , onDeniedCallBack = "requestPermissionDenied"
    )
    private fun requestStoragePermission(@RequestFunctionParam functionName: String) {
        // Uses the phone value that the login click stored just before.
        val password = findViewById<EditText>(R.id.login_ed_password).text.toString()
        (viewModel as LoginViewModel).login(this, phone, password)
    }

    private fun showToast(tip: String?) {
        tip?.let { message ->
            val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
            toast.show()
            toast.setGravity(android.view.Gravity.CENTER, 0, 0)
        }
    }

    /**
     * ILoginView entry point that shows a string resource as a short toast.
     */
    override fun showToast(stringId: Int) {
        val toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Does nothing unless the value is true. It then needs a non-empty user number and tenant id,
     * and either one missing shows its own toast and returns before navigating home.
     */
    private fun handleLoginSuccess(lastFocus: Boolean) {
        AccountLogger.d(tag, "[Login pipeline] handleLoginSuccess: $lastFocus")
        if (lastFocus) {

            val currUserNo = AccountApiUtils.getCurrUserNo(false)
            if (currUserNo.isNullOrEmpty()) {
                showToast(getString(R.string.account_login_employeeId_is_null))
                return
            }

            if(AccountApiUtils.getTenantId().isNullOrEmpty() ){
                showToast(getString(R.string.account_login_tenantId_is_null))
                return
            }

            (viewModel as LoginViewModel).navigate2Home(this)

            AccountLogger.w(tag, "navigate2Home onStart: ")
        }
    }

    /**
     * Calls finishAndRemoveTask on every task this app owns, which closes them and removes them
     * from recents.
     */
    private fun exitApp() {
        val am = applicationContext
            .getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val list: List<ActivityManager.AppTask> = am.appTasks
        for (item in list) {
            item.finishAndRemoveTask()
        }
    }

    private fun showPrivacyTipDialog() {
        // Refuse opens the second dialog without dismissing this one. Agree dismisses it and
        // stores the consent flag, which is the only place in this class that sets it to true.
        val dialogConfirm = ConfirmDialog(this).configure {
            leftText = getString(R.string.account_privacy_tip_refuse)
            rightText = getString(R.string.account_privacy_tip_agree)
            leftTextColor = R.color.face_tip_gray
            rightTextColor = R.color.face_tip_blue

            leftClick = View.OnClickListener {
                showRefusePrivacyDialog()
            }
            rightClick = View.OnClickListener {
                dialog.dismiss()
                SpUtils.putCommonBoolean("Key_Privacy_click", true)
            }
        }
        // Touching outside cannot dismiss the dialog, so the user has to pick one of its two
        // buttons.
        dialogConfirm.setCanceledOnTouchOutside(false)

        val content = SpannableUtils.buildSpannable(
            getString(R.string.account_privacy_tip_content),
            getString(R.string.account_privacy_tip_content_highLigh),
            this
        )
        val title = getString(R.string.account_privacy_tip_title)
        dialogConfirm.showContent(title, content)
        // Tapping the highlighted content opens the privacy page and leaves the dialog showing.
        dialogConfirm.setContentClickListener {
            openPrivacyPage()
        }
    }

    private fun openPrivacyPage() {
        val intent = Intent(this, LoginPrivacyActivity::class.java)
        this.startActivity(intent)
    }

    /**
     * Shown after a refusal: exit dismisses it and ends the app's tasks, while view agreement
     * opens the privacy page and keeps the dialog open.
     */
    private fun showRefusePrivacyDialog() {
        val dialogConfirm = ConfirmDialog(this).configure {
            leftText = getString(R.string.account_privacy_tip_exit)
            rightText = getString(R.string.account_privacy_tip_viewagreement)
            leftTextColor = R.color.face_tip_gray
            rightTextColor = R.color.face_tip_blue

            leftClick = View.OnClickListener {
                dialog.dismiss()
                exitApp()
            }
            rightClick = View.OnClickListener {
                openPrivacyPage()
            }
        }
        dialogConfirm.setCanceledOnTouchOutside(false)
        val title = getString(R.string.account_privacy_tip_title)
        val content = getString(R.string.account_privacy_tip_refuse_content)
        dialogConfirm.showContent(title, content)

    }

    companion object {
        /**
         * The body of requestStoragePermission, as LoginActivityAroundClosure runs it once the
         * permission aspect proceeds.
         */
        @JvmStatic
        fun invokePerformLogin(activity: LoginActivity, functionName: String, joinPoint: JoinPoint) {
            // Reads activity.phone, so the login click must have stored it before this body runs.
            val password = activity.findViewById<EditText>(R.id.login_ed_password).text.toString()
            (activity.viewModel as LoginViewModel).login(activity, activity.phone, password)
        }
    }

    /**
     * Registered Lifecycle objects are ignored here.
     */
    override fun addDestroyable(destroyable: Lifecycle) {
    }
}
