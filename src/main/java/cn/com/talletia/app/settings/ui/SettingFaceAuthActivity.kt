/*
 * Settings screen for registering, updating and deleting the current user's face data through a
 * routed face auth service. On create it reads the face login switch, shows or hides the delete
 * button, and sets the register or update label from whether face data exists, then wires the
 * clicks. Registering or updating first goes through a password dialog that allows five wrong
 * tries before it forces logout. A correct password launches the face register screen, whose
 * callbacks update the switch and the views. Any registration attempt or deletion sets
 * dataChanged, so leaving by the back button returns RESULT_OK to the caller.
 */
package cn.com.talletia.app.settings.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.utils.AppLogger
import cn.com.talletia.app.settings.utils.CtyunChecker
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.faceauth.FaceAuthDialogCallBack
import cn.com.talletia.router.faceauth.FaceAuthService
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.CommonDialog
import com.alibaba.android.arouter.launcher.ARouter
import es.dmoral.toasty.Toasty

class SettingFaceAuthActivity : BaseActivity(), IWatermark {
    //标识人脸验证页面返回列表页是否要刷新数据
    private var dataChanged = false
    private var hasFaceData = false
    /**
     * Cached face login switch, written back to the service after an update so the update keeps
     * the user's existing choice.
     */
    private var faceLoginOpen = false
    //标识回到页面时需要弹出人脸认证对话框
    private var showDialogOnResume = false
    private val TAG = "SettingFaceAuthActivity"
    //口令校验次数
    private var passAuthCount = 0
    //口令容错次数
    private val maxPassAuth = 5
    //人脸认证服务，首次使用时才进行初始化
    private val faceAuthService by lazy {
        // This is the same route that verifyPassword uses, and verifyPassword looks the service up
        // again rather than using this property.
        val service = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        // If the router returns null or another type, this cast throws on first access.
        service as FaceAuthService
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_faceauth)
        loadFaceLoginState()
        refreshFaceViews()
        setupClickListeners()
    }

    private fun refreshFaceViews() {
        var userNo: String? = AccountApiUtils.getCurrUserNo()
        userNo?.let {
            // When no user number is available, hasFaceData keeps its previous value.
            hasFaceData = faceAuthService.hasFaceAuthData(it)
        }
        findViewById<TextView>(R.id.tvDelFace).visibility = if (hasFaceData) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<TextView>(R.id.setting_faceauth_inputTv).text = getString(
                if (hasFaceData) {
                    R.string.face_setting_face_update
                } else {
                    R.string.face_setting_face_register
                })
    }
    private fun setupClickListeners() {
        findViewById<TextView>(R.id.setting_faceauth_backBtn).setOnClickListener {
            exitWithResult()
        }
        findViewById<TextView>(R.id.setting_faceauth_inputTv).setOnClickListener {
            // The current hasFaceData decides whether this flow counts as an update or as a first
            // registration.
            verifyPassword(hasFaceData)
        }
        findViewById<TextView>(R.id.tvDelFace).setOnClickListener {
            if (!CtyunChecker.isCtyun()) {
                //多云不埋点
                TrackAgentManager.getInstance()?.addCustomTrackAgent(
                    "Face_Delete",
                    getString(R.string.trace_face_delete),
                    "/FaceLog", "", null
                )
            }
            showDeleteDialog()
        }
    }

    private fun loadFaceLoginState() {
        faceLoginOpen = faceAuthService.faceLoginIsOpen()
    }

    private fun exitWithResult() {
        // Without a change no result is set, so the caller gets the default canceled result.
        if (dataChanged) {
            setResult(RESULT_OK)
        }
        finish()
    }

    private fun showDeleteDialog() {
        val dialog = CommonDialog(this@SettingFaceAuthActivity)
        dialog.setTitle(getString(R.string.face_del_tip_title))
        dialog.setContent(getString(R.string.face_del_tip_msg))
        // The labels are crossed over: the sure slot shows cancel and only dismisses, while the
        // cancel slot shows delete and runs the deletion below.
        dialog.setSureText(getString(R.string.str_cancel))
        dialog.setCancelText(getString(R.string.face_del_tip_del))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setSureListener(DismissDialogListener(dialog))
        dialog.setSureTextColor(ContextCompat.getColor(this@SettingFaceAuthActivity, R.color.face_tip_gray))
        dialog.setCancelTextColor(ContextCompat.getColor(this@SettingFaceAuthActivity, R.color.face_tip_red))
        dialog.setCancelListener {
            dataChanged = true
            // Deleting face data also treats face login as off on this screen.
            faceLoginOpen = false
            val userNo = AccountApiUtils.getCurrUserNo()
            userNo?.let { faceAuthService.delFaceData(it) }
            refreshFaceViews()
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        if (showDialogOnResume) {
            this.faceAuthService.showFaceAuthDialog(this)
            // Cleared right away so the dialog appears on one resume only.
            showDialogOnResume = false
        }
    }

    private fun verifyPassword(isUpdate: Boolean) {
        val userNo = AccountApiUtils.getCurrUserNo()
        val password = AccountApiUtils.getPassword()
        // Both values are needed, because the password goes to the dialog and is also compared
        // against below.
        if (userNo.isNullOrEmpty() || password.isNullOrEmpty()) {
            Toasty.error(this, R.string.login_invalidate_str).show()
            return
        }
        val service = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        (service as FaceAuthService)
            .showPasAuthDialog(this, userNo, password, object : FaceAuthDialogCallBack {
                override fun clickConfirmButton(editDialog: Dialog, msg: String) {
                    val encryPassword = AccountApiUtils.getServer().encrypt(msg)
                    // The comparison is made in encrypted form, so the typed text is encrypted by
                    // the same server before it is checked against the stored password.
                    if (password == encryPassword) {
                        //口令验证成功后，执行打开人脸验证的操作
                        AppLogger.info(TAG, "face auth success")
                        editDialog.dismiss()
                        startFaceRegister(isUpdate, userNo)
                    } else {
                        passAuthCount++
                        if (passAuthCount >= maxPassAuth) {
                            AppLogger.info(
                                    TAG,
                                    "pas auth currentPassAuth:" + passAuthCount + "--maxPassAuth::" + maxPassAuth
                            )
                            editDialog.dismiss()
                            showPasFailDialog(this@SettingFaceAuthActivity)
                        } else {
                            // Example: after two wrong entries this gives 3, which goes into the
                            // face_pass_error text as the number of tries left.
                            val spas = (maxPassAuth - passAuthCount).toString()
                            val string = getString(R.string.face_pass_error)
                            val format = String.format(string, spas)
                            Toast.makeText(this@SettingFaceAuthActivity, format, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun clickCancelButton() {
                }

            })
    }

    private fun startFaceRegister(isUpdate: Boolean, userNo: String) {
        if (!CtyunChecker.isCtyun()) {
            //多云不埋点
            if (isUpdate) {
                TrackAgentManager.getInstance()?.addCustomTrackAgent(
                    "Face_Update",
                    getString(R.string.trace_face_update),
                    "/FaceLog", "", null
                )
            } else {
                TrackAgentManager.getInstance()?.addCustomTrackAgent(
                    "Face_Register",
                    getString(R.string.trace_face_register),
                    "/FaceLog", "", null
                )
            }
        }
        // Marked before the outcome is known, so even a failed registration makes exit return
        // RESULT_OK.
        dataChanged = true
        faceAuthService.startFaceRegisterActivity(this, Runnable {
            //注册成功操作
            if (!isUpdate) {
                // A first registration forces face login on and queues the face auth dialog for
                // when this screen resumes.
                showDialogOnResume = true
                //人脸验证开关强制打开
                faceAuthService.setFaceLoginIsOpen(true)
                faceLoginOpen = true
            } else {
                // An update writes back the switch state cached on this screen rather than
                // changing it.
                faceAuthService.setFaceLoginIsOpen(faceLoginOpen)
                //Toast一下
                val toast = Toast.makeText(applicationContext, getString(R.string.setting_face_auth_update_success), Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
            // Views are refreshed after both outcomes so the delete button and the label follow
            // the stored face data.
            refreshFaceViews()
        }, Runnable {
            //注册失败操作, 界面更新
            refreshFaceViews()
        })
    }
    //持续口令校验错误，退回到登陆界面
    private fun showPasFailDialog(activity: Activity) {
        // Back and outside touches cannot close this dialog, so the only way out is the sure
        // button, which logs out and finishes the activity.
        val commonDialog = CommonDialog(activity, true, false)
        commonDialog.setTitle(activity.getString(R.string.face_pas_fail_title))
        commonDialog.setContent(activity.getString(R.string.face_pas_fail_msg))
        commonDialog.setSureText(activity.getString(R.string.str_ok))
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setCancelable(false)
        commonDialog.setSureTextColor(ContextCompat.getColor(activity, R.color.face_tip_blue))
        commonDialog.setSureListener(LogoutOnClickListener(commonDialog, activity))
        commonDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This only delegates; no request code is handled here, because registration outcomes
        // arrive through the service's callbacks.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
