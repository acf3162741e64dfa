package cn.com.talletia.lib.faceauth

import android.app.Activity
import android.content.Context
import cn.com.talletia.facerecognize.FaceManager
import cn.com.talletia.framework.data.utils.LanguageUtils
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
        return false
    }

    override fun faceLoginLayout(userId: String): Boolean {
        return false
    }

    override fun getMaxFaceAuth(): Int {
        return 0
    }

    override fun startFaceAppActivity(activity: Activity,  successAction: Runnable?, failAction: Runnable?) {

    }

    override fun startFaceRegisterActivity(activity: Activity,  successAction: Runnable?, failAction: Runnable?) {
    }

    override fun showFacePolicyDialog(ctx: Context, content: String?) {
    }

    override fun clearOldFaceData(userId: String) {
    }

    override fun delFaceData(userId: String) {
    }

    override fun getFaceUerId(): String? = null

    override fun getFacePass(): String? {
        return null
    }

    override fun startFaceRe(currentActivity: Activity?, userId: String?, reqCode: Int, language: String) {
        FaceManager.getInstance().startCapture(currentActivity, userId, reqCode, LanguageUtils.getLocale().getLanguage())
    }

    override fun startFaceRe(activity: Activity, userId: String, reqCode: Int) {
    }

    override fun registerFromPic(currentActivity: Activity?, userId: String?, userPhoto: String): Boolean {
        return  FaceManager.getInstance().registerFace(currentActivity, userId, userPhoto)
    }

    override fun startFaceRecFromPic(currentActivity: Activity?, userId: String?, reqCode: Int, language: String) {
        FaceManager.getInstance().verifyFace(currentActivity, userId, reqCode, language)
    }

    fun isFaceRegistered(activity: Activity?, userId: String?): Boolean {
        return FaceManager.getInstance().isUserRegistered(activity, userId)
    }


    override fun isRegisteredOfPic(currentActivity: Activity?, userId: String?): Boolean {
        return FaceManager.getInstance().isPictureRegistered(currentActivity, userId)
    }


    override fun showFaceAuthDialog(activity: Activity) {
    }

    override fun showFaceAuthDialog(callBack: FaceAuthDialogCallBack, activity: Activity) {
    }

    override fun hasFaceUsePermission(): Boolean {
        return false
    }

    override fun onDestroy() {
    }


    override fun showPasAuthDialog(
            context: Activity,
            userId: String,
            password: String,
            callBack: FaceAuthDialogCallBack
    ) {

    }

    override fun getFacePolicyContent(ctx: Context, isChinese: Boolean, policyView: IFacePolicyView?) {
    }

    override fun hasFaceAuthData(userId: String): Boolean {
        return false
    }


}
