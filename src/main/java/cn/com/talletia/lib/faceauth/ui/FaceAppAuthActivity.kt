/*
 * Checks the user's identity by face recognition or by password, then runs an action taken from
 * FaceAuthManager. onCreate reads the FaceInfo extra, shows the name and wires the buttons. The
 * face button starts recognition with faceAuthRequestCode and arms a timeout message, which
 * onActivityResult cancels. A successful check runs the manager's success action and closes the
 * screen. Three face failures offer the password dialog, and five wrong passwords show a blocking
 * dialog that runs the fail action; neither attempt counter is reset in this class.
 */
package cn.com.talletia.lib.faceauth.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.lib.faceauth.FaceAuthLogger
import cn.com.talletia.lib.faceauth.FaceAuthManager
import cn.com.talletia.lib.faceauth.FaceInfo
import cn.com.talletia.lib.faceauth.R
import cn.com.talletia.lib.faceauth.ui.dialog.EditDialog
import cn.com.talletia.lib.faceauth.ui.dialog.EditDialogHelper
import cn.com.talletia.lib.faceauth.ui.dialog.FaceAuthDialog
import cn.com.talletia.lib.faceauth.ui.listener.EditActionListener
import cn.com.talletia.zui.widgets.dialog.CommonDialog
import cn.com.talletia.zui.widgets.view.TopBar

class FaceAppAuthActivity : BaseFaceActivity() {
    private val TAG = "FaceAppAuthActivity"

    /**
     * Filled from the "face_extra" intent extra in initFaceInfo, then read by showUserInfo, the
     * face button and the password check.
     */
    private lateinit var faceInfo: FaceInfo

    private lateinit var faceAuthManager: FaceAuthManager//人脸识别回调方法类

    /**
     * Used both to start recognition and, on timeout, to finish that same child activity;
     * onActivityResult only counts results carrying this code.
     */
    private val faceAuthRequestCode = 10001//人脸识别请求码

    private val timeoutMillis: Long = 10000//超时时间

    private var faceAuthAttempts = 0 //人脸验证尝试次数

    /**
     * Compared with >=, so the third failed result and every later one shows the password offer
     * dialog.
     */
    private val maxFaceAuth = 3 //最多3次 不允许超过3次

    private var passAuthCount = 0 //密码验证尝试次数

    /**
     * With 5, wrong entries 1 to 4 show the remaining count (4 down to 1), and the fifth shows the
     * fail dialog.
     */
    private val maxPassAuth = 5 //最多验证5次

    /**
     * Used as the Message.what of the timeout: handleMessage matches on it and onActivityResult
     * removes any pending one.
     */
    private var timeoutMessageId = 0 //超时定时器


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faceauth_app)
        // Order matters: the next two calls read faceInfo, which is lateinit until this runs.
        initFaceInfo()
        showUserInfo()
        initListeners()
    }

    /**
     * 初始化信息
     */
    private fun initFaceInfo() {
        faceInfo = intent.getSerializableExtra("face_extra") as FaceInfo
        if (faceInfo == null) {
            finish()
        }
        faceAuthManager = FaceAuthManager.instance
    }

    private fun showUserInfo() {
        val name: String = faceInfo.getName()
        val content: String =
            java.lang.String.format(getString(R.string.need_verify_note2), name)
        val face_userinfo = findViewById<View>(R.id.face_userinfo) as TextView
        face_userinfo.text = content
    }

    //人脸识别超时，关闭识别界面
    override fun handleMessage(msg: Message) {
        val what = msg.what
        if (timeoutMessageId == what) {
            // Closes the recognition screen launched with faceAuthRequestCode when the timer fires
            // before a result arrives.
            finishActivity(faceAuthRequestCode)
        }
    }


    private fun initListeners() {
        val topbar = findViewById<View>(R.id.topbar) as TopBar
        topbar.setLeftImageClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<View>(R.id.authFace).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                faceAuthManager.startFaceRecognize(
                    this@FaceAppAuthActivity,
                    faceInfo.getUserID(), faceAuthRequestCode
                )
                // The timeout is armed after launching; any later result removes it.
                getHandler().sendEmptyMessageDelayed(timeoutMessageId, timeoutMillis)//发送超时定时
            }
        })
        findViewById<View>(R.id.authPass).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPasswordDialog()
            }
        })
    }

    private fun showPasswordDialog() {
        EditDialogHelper.show(
            this, getString(R.string.verify_title),
            getString(R.string.face_please_enter_password), object : EditActionListener {
                override fun onCancel(view: View, msg: String) {

                }

                override fun onSure(editDialog: EditDialog, v: View?, message: String?) {
                    // Empty input is logged and ignored, so the dialog stays open and no attempt
                    // is counted.
                    if (TextUtils.isEmpty(message)) {
                        FaceAuthLogger.log(TAG, "input pas is empty !")
                        return
                    }
                    if (faceInfo.getPass() == message) {
                        FaceAuthLogger.log(TAG, "face auth success")
                        val action =
                            if (faceAuthManager != null) faceAuthManager.getSuccessAction() else null
                        // Without a success action the dialog stays open and the activity is not
                        // finished.
                        if (action != null) {
                            editDialog.dismiss()
                            runOnUiThread(action)
                            finish()
                        }
                    } else {
                        // Only wrong, non-empty passwords count toward maxPassAuth.
                        passAuthCount++
                        if (passAuthCount >= maxPassAuth) {
                            FaceAuthLogger.log(
                                TAG,
                                "pas auth currentPassAuth:" + passAuthCount + "--maxPassAuth::" + maxPassAuth
                            )
                            editDialog.dismiss()
                            showAuthFailDialog()
                        } else {
                            // E.g. after the second wrong entry left = 5 - 2 = 3, which fills
                            // face_pass_error.
                            val left = maxPassAuth - passAuthCount
                            showLocation(
                                this@FaceAppAuthActivity,
                                Gravity.CENTER,
                                String.format(getString(R.string.face_pass_error), "" + left)
                            )
                        }
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FaceAuthLogger.log(
            TAG,
            "FaceAppAuthActivity-->onActivityResult requestCode=$requestCode,resultCode=$resultCode"
        )
        // Cancels the pending timeout for any result, before the request code is checked.
        getHandler().removeMessages(timeoutMessageId)
        if (faceAuthRequestCode == requestCode) {//人脸识别返回
            // Every result for this request counts as an attempt, including a cancelled one; only
            // RESULT_OK is a success.
            faceAuthAttempts++
            if (Activity.RESULT_OK == resultCode) { //人脸识别成功
                FaceAuthLogger.log(TAG, "face auth success")
                val action = faceAuthManager.getSuccessAction()
                if (action != null) {
                    runOnUiThread(action)
                    finish()
                }

            } else {
                //人脸识别失败
                if (faceAuthAttempts >= maxFaceAuth) {
                    FaceAuthLogger.log(
                        TAG,
                        "face auth currentFaceAuth:$faceAuthAttempts"
                    )
                    // From the third failure on, a dialog offers switching to the password check
                    // instead of showing the tip.
                    val faceAuthDialog = FaceAuthDialog(this@FaceAppAuthActivity)
                    faceAuthDialog.setListener(object : FaceAuthDialog.SureListener {
                        override fun onSure(v: View?) {
                            showPasswordDialog()
                            faceAuthDialog.dismiss()
                        }
                    })
                    faceAuthDialog.show()
                }else{
                    // Before the limit, the tip shows the attempts so far: 1, then 2.
                    showLocation(
                        this@FaceAppAuthActivity,
                        Gravity.CENTER,
                        getString(R.string.face_verify_fail_tip,""+faceAuthAttempts)
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Shown after the fifth wrong password; back and outside touches do not cancel it, so its
     * button is the only way out.
     */
    private fun showAuthFailDialog() {
        val mindDialog = CommonDialog(this, true, false)
        mindDialog.setTitle(getString(R.string.face_pas_fail_title))
        mindDialog.setContent(getString(R.string.face_pas_fail_msg))
        mindDialog.setSureText(getString(R.string.str_ok))
        mindDialog.setCanceledOnTouchOutside(false)
        mindDialog.setCancelable(false)
        mindDialog.setSureTextColor(
            ContextCompat.getColor(
                this@FaceAppAuthActivity,
                R.color.face_tip_blue
            )
        )
        mindDialog.setSureListener(object : CommonDialog.OnButtonClickListener {
            override fun btnClick(v: View?) {
                mindDialog.dismiss()
                val failAction =
                    if (faceAuthManager != null) faceAuthManager.getFailAction() else null
                // If no fail action is set, only the dialog closes and the activity stays open.
                if (failAction != null) {
                    runOnUiThread(failAction)
                    finish()
                }
            }
        })
        mindDialog.show()
    }

    companion object

}
