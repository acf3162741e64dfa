/*
 * Serves the FaceAuthService interface for the router, registered under a route path. Calls about
 * the face-login switch, permission, stored data and the register and app-auth screens go to the
 * FaceAuthManager singleton. Capture, picture registration and verification call FaceManager
 * directly. Dialog methods build FaceAuthDialog or an edit dialog in place. Many members are empty
 * or return fixed values.
 */
package cn.com.talletia.lib.faceauth

import android.app.Activity
import android.content.Context
import android.view.View
import cn.com.talletia.facerecognize.FaceManager
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.lib.faceauth.ui.dialog.EditDialog
import cn.com.talletia.lib.faceauth.ui.dialog.EditDialogHelper
import cn.com.talletia.lib.faceauth.ui.dialog.FaceAuthDialog
import cn.com.talletia.lib.faceauth.ui.listener.EditActionListener
import cn.com.talletia.router.faceauth.FaceAuthDialogCallBack
import cn.com.talletia.router.faceauth.FaceAuthNewCallback
import cn.com.talletia.router.faceauth.FaceAuthService
import cn.com.talletia.router.faceauth.IFacePolicyView
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/cn_com_talletia_face_auth/faceAuthService")
class FaceAuthServiceImpl:FaceAuthService {

    private val tag: String = "FaceAuthServiceImpl"

    override fun init(context: Context) {
    }

    override fun setFaceLoginIsOpen(isOpen: Boolean) {
        FaceAuthManager.instance.setFaceLoginOpen(isOpen)
    }

    override fun updateFaceCount(userId: String, password: String) {
    }

    override fun updateFacePermission(userId: String) {
    }

    override fun requestFaceAndTip(userId: String, callback: FaceAuthNewCallback) {
    }

    override fun verifyFaceLoginPermission(userId: String, callback: FaceAuthNewCallback) {
    }

    override fun faceLoginIsOpen(): Boolean {
        return FaceAuthManager.instance.isFaceLoginOpen()
    }

    override fun faceLoginLayout(userId: String): Boolean {
        return false
    }

    /**
     * Always reports 0, whatever the stored state.
     */
    override fun getMaxFaceAuth(): Int {
        return 0
    }

    /**
     * Builds a new FaceInfo from the current account on each call, so the screen sees the account
     * as it is at launch.
     */
    override fun startFaceAppActivity(activity: Activity,  successAction: Runnable?, failAction: Runnable?) {
        FaceAuthManager.instance.startFaceApp(activity, FaceAuthManager.instance.buildFaceInfo(), successAction, failAction)
    }

    override fun startFaceRegisterActivity(activity: Activity,  successAction: Runnable?, failAction: Runnable?) {
        FaceAuthManager.instance.startFaceRegister(activity, FaceAuthManager.instance.buildFaceInfo(), successAction, failAction)
    }

    override fun showFacePolicyDialog(ctx: Context, content: String?) {
    }

    override fun clearOldFaceData(userId: String) {
    }

    /**
     * Clearing runs only when the system store has a face for userId; otherwise the stored ID,
     * password and switch stay as they are.
     */
    override fun delFaceData(userId: String) {
        if (hasFaceAuthData(userId)) FaceAuthManager.instance.clearFaceData(userId)
    }

    /**
     * Returns null, not the value stored by FaceAuthManager.saveFaceInfo.
     */
    override fun getFaceUerId(): String? = null

    override fun getFacePass(): String? {
        return null
    }

    /**
     * Only this overload of startFaceRe starts capture; the overload without a language does
     * nothing.
     */
    override fun startFaceRe(currentActivity: Activity?, userId: String?, reqCode: Int, language: String) {
        FaceManager.getInstance().startCapture(currentActivity, userId, reqCode, language)
    }

    override fun startFaceRe(activity: Activity, userId: String, reqCode: Int) {
    }

    /**
     * Returns FaceManager's own result for registering the face in userPhoto.
     */
    override fun registerFromPic(currentActivity: Activity?, userId: String?, userPhoto: String): Boolean {
        return  FaceManager.getInstance().registerFace(currentActivity, userId, userPhoto)
    }

    override fun startFaceRecFromPic(currentActivity: Activity?, userId: String?, reqCode: Int, language: String) {
        FaceManager.getInstance().verifyFace(currentActivity, userId, reqCode, language)
    }

    /**
     * Not part of FaceAuthService, so callers that hold only the interface cannot reach it.
     */
    fun isFaceRegistered(activity: Activity?, userId: String?): Boolean {
        return FaceManager.getInstance().isUserRegistered(activity, userId)
    }


    override fun isRegisteredOfPic(currentActivity: Activity?, userId: String?): Boolean {
        return FaceManager.getInstance().isPictureRegistered(currentActivity, userId)
    }


    /**
     * The confirm button only closes the dialog; no result goes back to the caller.
     */
    override fun showFaceAuthDialog(activity: Activity) {
        val dialog = FaceAuthDialog(activity)
        dialog.setListener(FaceAuthDialog.SureListener { dialog.dismiss() })
        dialog.show()
    }

    override fun showFaceAuthDialog(callBack: FaceAuthDialogCallBack, activity: Activity) {
    }

    override fun hasFaceUsePermission(): Boolean {
        return FaceAuthManager.instance.hasFacePermission()
    }

    override fun onDestroy() {
    }


    override fun showPasAuthDialog(
            context: Activity,
            userId: String,
            password: String,
            callBack: FaceAuthDialogCallBack
    ) {
        // The caller checks the entered text against its password
        EditDialogHelper.show(context, context.getString(R.string.verify_title),
            context.getString(R.string.face_please_enter_password), object : EditActionListener {
                // Cancel passes no text and forwards to clickCancelButton.
                override fun onCancel(view: View?, content: String?) = callBack.clickCancelButton()

                // Passes the dialog together with the entered text to clickConfirmButton.
                override fun onSure(dialog: EditDialog, view: View?, content: String) = callBack.clickConfirmButton(dialog, content)
            })
    }

    override fun getFacePolicyContent(ctx: Context, isChinese: Boolean, policyView: IFacePolicyView?) {
    }

    /**
     * Checks the system face store through FaceAuthManager.hasFaceData.
     */
    override fun hasFaceAuthData(userId: String): Boolean {
        return FaceAuthManager.instance.hasFaceData(userId)
    }


}
