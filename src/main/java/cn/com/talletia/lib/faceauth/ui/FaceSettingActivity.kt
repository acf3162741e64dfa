/*
 * Lets the signed-in user register, update or delete face data, and records whether the caller
 * should see a change. refreshUi asks FaceAuthManager whether currentUserNo has face data, then
 * picks the label and shows or hides the delete entry. Register and update are gated by a password
 * dialog that compares the input with the stored account password and allows five wrong tries.
 * After a correct password, startFaceRegister runs with success and fail callbacks that adjust the
 * face-login switch and refresh the screen. Leaving returns RESULT_OK only after a delete or a
 * register attempt.
 */
package cn.com.talletia.lib.faceauth.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.lib.faceauth.FaceAuthLogger
import cn.com.talletia.lib.faceauth.FaceAuthManager
import cn.com.talletia.lib.faceauth.R
import cn.com.talletia.lib.faceauth.ui.dialog.EditDialog
import cn.com.talletia.lib.faceauth.ui.dialog.EditDialogHelper
import cn.com.talletia.lib.faceauth.ui.listener.EditActionListener
import cn.com.talletia.zui.widgets.dialog.CommonDialog

import kotlinx.android.synthetic.main.activity_faceauth_setting.*

class FaceSettingActivity : BaseFaceActivity(){

    private val tag = "FaceAuthManager"
    // Set by a confirmed delete or by starting a register attempt, even one that later fails;
    // exitSetting then returns RESULT_OK.
    private var resultSet = false
    private lateinit var faceAuthManager: FaceAuthManager

    // Counts wrong passwords for this activity instance and is not reset after a correct entry.
    private var passAuthFailCount = 0
    private val maxPassAuth = 5
    private var hasFace = false
    // Local copy of the face-login switch, read once at start and written back to the manager when
    // existing face data is updated.
    private var faceEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faceauth_setting)
        initData()
        refreshUi()
        initListeners()
    }

    private fun initData(){
        faceAuthManager = FaceAuthManager.instance
        faceEnabled = faceAuthManager.isFaceLoginOpen()
    }

    private fun refreshUi(){
        hasFace = faceAuthManager.hasFaceData(currentUserNo)
        tvDelFace.visibility = if (hasFace) View.VISIBLE else View.GONE

        tvFaceInfo.text = getString(if (hasFace) R.string.face_setting_face_update
                    else R.string.face_setting_face_register)
    }

    private fun initListeners(){
        topbar.setLeftImageClickListener(View.OnClickListener {
            exitSetting()
        })

        tvDelFace.setOnClickListener {
            showDeleteDialog()
        }

        faceAction.setOnClickListener {
            // Rechecked at tap time because a delete or register since onCreate may have changed
            // the stored data.
            hasFace = faceAuthManager.hasFaceData(currentUserNo)
            verifyPassword(hasFace)
        }
    }

    private fun showDeleteDialog(){
        val dialog = CommonDialog(this)
        dialog.setTitle(getString(R.string.face_del_tip_title))
        dialog.setContent(getString(R.string.face_del_tip_msg))
        // The buttons are used crosswise: the sure button reads cancel and only dismisses, while
        // the cancel button reads delete and performs the deletion.
        dialog.setSureText(getString(R.string.str_cancel))
        dialog.setCancelText(getString(R.string.face_del_tip_del))
        dialog.setCanceledOnTouchOutside(false)

        dialog.setSureListener(object : CommonDialog.OnButtonClickListener {
            override fun btnClick(view: View?) {
                dialog.dismiss()
            }
        })

        dialog.setSureTextColor(
            ContextCompat.getColor(this, R.color.face_tip_gray)
        )
        dialog.setCancelTextColor(
            ContextCompat.getColor(this, R.color.face_tip_red)
        )
        dialog.setCancelListener {
            // Only the local faceEnabled flag is cleared here. The manager's switch is not touched
            // until a later update applies this value.
            resultSet = true
            faceEnabled = false
            faceAuthManager.clearFaceData(currentUserNo)
            refreshUi()
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun verifyPassword(hasFace: Boolean){
        val accountInfo = AccountApiUtils.getCurrAccount()
        // Without a current account, no dialog appears and the tap does nothing.
        if(null == accountInfo) {
            FaceAuthLogger.log(tag, " MyApplication.getIns().getAccountInfo()  == null ", null)
            return
        }
        val userName = accountInfo.userName!!
        // Read once when the dialog opens and compared with each entry in onSure.
        val password = AccountApiUtils.getPassword()
        EditDialogHelper.show(this, getString(R.string.verify_title), getString(R.string.face_please_enter_password)
            , object : EditActionListener {
                override fun onSure(editDialog: EditDialog, view: View?, msg: String) {
                    //校验密钥
                    if(TextUtils.isEmpty(msg)){
                        FaceAuthLogger.log(tag, "input pas is empty !")
                        return
                    }
                    if(password == msg){
                        FaceAuthLogger.log(tag, "face auth success")
                        editDialog.dismiss()
                        performFaceAction(hasFace, userName)
                    } else {
                        //密钥错误次数超过次数后，需要提示
                        passAuthFailCount++
                        if (passAuthFailCount >= maxPassAuth){
                            FaceAuthLogger.log(tag, "pas auth currentPassAuth:$passAuthFailCount--maxPassAuth::$maxPassAuth" )
                            // On the fifth wrong entry, the input dialog closes and the lockout
                            // dialog replaces it.
                            editDialog.dismiss()
                            showPasswordFailDialog()
                        } else {
                            // After 2 wrong entries, restTime is "3" (5 - 2), which is shown in
                            // the centered message.
                            val restTime = (maxPassAuth-passAuthFailCount).toString()
                            val msg = String.format(this@FaceSettingActivity.getString(R.string.face_pass_error), restTime)
                            this@FaceSettingActivity.showLocation(this@FaceSettingActivity, Gravity.CENTER, msg)
                        }
                    }
                }

                override fun onCancel(view: View?, msg: String?) {
                }

            })
    }

    private fun performFaceAction(hasFace: Boolean, userName: String){
        resultSet = true
        val faceInfo = faceAuthManager.buildFaceInfo()
        // On success, a first registration turns face login on, while an update reapplies the
        // earlier faceEnabled value. On failure, the screen is only refreshed.
        faceAuthManager.startFaceRegister(this, faceInfo, Runnable {
            if (!hasFace){
                faceAuthManager.setFaceLoginOpen(true)
                faceEnabled = true
            } else {
                faceAuthManager.setFaceLoginOpen(faceEnabled)
            }
            refreshUi()
        }, Runnable {
            refreshUi()
        })
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        exitSetting()
    }

    private fun exitSetting(){
        if (resultSet) setResult(Activity.RESULT_OK)
        finish()
    }

    private fun showPasswordFailDialog(){
        val dialog = CommonDialog(this, true, false)
        dialog.setTitle(getString(R.string.face_pas_fail_title))
        dialog.setContent(getString(R.string.face_pas_fail_msg))
        dialog.setSureText(getString(R.string.str_ok))
        dialog.setCanceledOnTouchOutside(false)
        // Neither back nor an outside touch closes it, so the only way out is the button, which
        // also calls faceAuthManager.reset().
        dialog.setCancelable(false)

        dialog.setSureTextColor(
            ContextCompat.getColor(this, R.color.face_tip_blue)
        )

        dialog.setSureListener(object : CommonDialog.OnButtonClickListener {
            override fun btnClick(view: View?) {
                dialog.dismiss()
                faceAuthManager.reset()
            }
        })
        dialog.show()
    }
}
