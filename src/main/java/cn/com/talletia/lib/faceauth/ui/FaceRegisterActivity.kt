/*
 * Shows a consent screen for registering or updating a user's face data, then starts face capture
 * through FaceAuthManager and handles its result. The FaceInfo arrives as a serializable extra
 * under "face_extra". Without it, the screen finishes before any view is set up. Tapping the
 * accept button clears stored face data, posts a delayed handler message and starts capture for a
 * result. onActivityResult cancels that message, and handleMessage closes the capture screen if
 * the message fires first. Success saves the FaceInfo and runs the manager's success action, while
 * failures are counted. Tapping the message text loads the policy, with this activity receiving
 * the callbacks as IFacePolicyView.
 */
package cn.com.talletia.lib.faceauth.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.view.View

import androidx.core.content.ContextCompat

import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.lib.faceauth.FaceAuthLogger
import cn.com.talletia.lib.faceauth.FaceAuthManager
import cn.com.talletia.lib.faceauth.FaceInfo
import cn.com.talletia.lib.faceauth.R
import cn.com.talletia.lib.faceauth.ui.dialog.FacePolicyDialog
import cn.com.talletia.lib.faceauth.util.TextHighlighter
import cn.com.talletia.router.faceauth.IFacePolicyView
import cn.com.talletia.zui.widgets.dialog.CommonDialog

import kotlinx.android.synthetic.main.activity_faceauth_register.*

import java.io.Serializable

class FaceRegisterActivity : BaseFaceActivity(), IFacePolicyView{

    companion object {

        /**
         * The cast lets the FaceInfo travel as a Serializable extra; a null value is still put,
         * and the new screen then finishes at once in initData.
         */
        fun start(activity: Activity, faceInfo: FaceInfo?){
            val intent = Intent(activity, FaceRegisterActivity::class.java)
            intent.putExtra("face_extra", faceInfo as Serializable?)
            activity.startActivity(intent)
        }
    }

    private val tag = "FaceAuthManager"
    /**
     * The same code is passed to startPicFaceRecognize, matched in onActivityResult and passed to
     * finishActivity on timeout, so all three stay in step.
     */
    private val requestCode = 10002
    /**
     * 10 * 1000L = 10000 ms before an unanswered capture screen is closed.
     */
    private val delayMillis = 10 * 1000.toLong()
    private lateinit var faceAuthManager: FaceAuthManager
    /**
     * Counts failed captures and is reset only on success, so once it reaches 3 every later
     * failure shows the dialog instead of a toast.
     */
    private var failCount = 0
    private val maxFailCount = 3
    /**
     * The handler message's what value, posted on tap, removed on any result and checked in
     * handleMessage.
     */
    private var handleCode = 0

    private lateinit var faceInfo: FaceInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faceauth_register)
        initData()
        // initData may already have called finish(); returning keeps initViews from reading the
        // uninitialized lateinit faceInfo.
        if (isFinishing) return
        initViews()
        initListeners()
    }

    private fun initData(){
        val info = intent.getSerializableExtra("face_extra") as FaceInfo?
        if(null == info){
            FaceAuthLogger.log(tag, "--initData-- mFaceInfo  == null")
            finish()
            return
        }
        faceInfo = info

        faceAuthManager = FaceAuthManager.instance
    }

    private fun initViews(){
        // One lookup picks the update or first-registration wording for both the message and the
        // button.
        val has = faceAuthManager.hasFaceData(faceInfo.userID)
        val content = TextHighlighter.highlight(if (has){
                    SpannableString(getString(R.string.face_register_msg_update))
                } else {
                    SpannableString(getString(R.string.face_register_msg))
                }, getString(R.string.face_register_msg_light), ContextCompat.getColor(this, R.color.highlight))
        face_userinfo.text = content

        if (has){
            authFace.text = getString(R.string.face_update_accept)
        } else {
            authFace.text = getString(R.string.face_register_accept)
        }
    }

    private fun initListeners(){

        topbar.setLeftImageClickListener(View.OnClickListener { exitWithCancel() })

        face_userinfo.setOnClickListener {
            faceAuthManager.loadFacePolicy(this,
                LanguageUtils.isSimplifiedChinese(), this)
        }

        authFace.setOnClickListener {
            faceAuthManager.clearFaceData(faceInfo.userID)
            FaceAuthLogger.log(tag, "FaceRegisterActivity-->initListener sendEmptyMessageDelayed  delayTime="+delayMillis + ",handleCode="+handleCode)
            // closes the recognition screen if no result arrives in time
            getHandler().sendEmptyMessageDelayed(handleCode, delayMillis)
            faceAuthManager.startPicFaceRecognize(this, faceInfo.userID,  requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FaceAuthLogger.log(tag, "FaceRegisterActivity-->onActivityResult requestCode=$requestCode,resultCode=$resultCode")
        // Removing the pending message first stops a late timeout from calling finishActivity
        // after a result already arrived.
        getHandler().removeMessages(handleCode)
        if (this.requestCode ==  requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                failCount = 0
                FaceAuthLogger.log(tag, "FaceRegisterActivity--> register success")
                faceAuthManager.saveFaceInfo(faceInfo)
                // Without a success action, the screen stays open after a successful registration.
                val action = faceAuthManager.getSuccessAction()
                if(null != action) {
                    runOnUiThread(action)
                    finish()
                }
            } else {
                // First and second failures show a toast; at the third (3 >= 3) and after, the
                // fail dialog appears.
                failCount++
                if (failCount >= maxFailCount) {
                    showFailDialog()
                } else {
                    showToast(R.string.face_register_faile_timeout)
                }
                FaceAuthLogger.log(tag, "FaceRegisterActivity--> register fail--currentFaceRegister::$failCount" )
            }
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        FaceAuthLogger.log(tag, "FaceRegisterActivity-->handleMessage msg=$msg,what=${msg.what}")
        if(handleCode == msg.what) {
            // The closed capture screen then reports a cancelled result to onActivityResult, which
            // counts it as a failure.
            finishActivity(requestCode)
        }
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        exitWithCancel()
    }

    /**
     * Shared by the top bar icon and the back key: runs the manager's fail action if one is set,
     * then finishes in either case.
     */
    private fun exitWithCancel(){
        val failAction = faceAuthManager.getFailAction()
        if(null != failAction) {
            runOnUiThread(failAction)
        }
        finish()
    }

    private fun showFailDialog(){
        val dialog = CommonDialog(this, true, false)
        dialog.setTitle(getString(R.string.face_register_faile_title))
        dialog.setContent(getString(R.string.face_register_faile_msg))
        dialog.setSureText(getString(R.string.str_ok))
        dialog.setCanceledOnTouchOutside(false)

        dialog.setSureTextColor(
            ContextCompat.getColor(this, R.color.face_tip_blue)
        )
        // The button only dismisses, so the user stays on this screen and may try again.
        dialog.setSureListener(object : CommonDialog.OnButtonClickListener {
            override fun btnClick(view: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun policyShowLoading() {
        showProgress()
    }

    override fun policyHideLoading() {
        hideProgress()
    }

    override fun policyLoadSuccess(context: Context?, content: String?) {
        // If either value is null, nothing is shown and no error is reported.
        if(null != content && null != context) {
            val facePolicyDialog = FacePolicyDialog(context)
            facePolicyDialog.loadPolicy(content)
            facePolicyDialog.setCloseListener(View.OnClickListener {
                facePolicyDialog.dismiss()
            })
            facePolicyDialog.show()
        }
    }

    override fun policyLoadFail(throwable: Throwable?) {
        showToast(R.string.face_str_load_failed)
    }
}
