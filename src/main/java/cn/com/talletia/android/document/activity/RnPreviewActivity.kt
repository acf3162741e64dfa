/*
 * Hosts the React Native document preview and relays hardware-key presses to it as viewer
 * commands. Injected extras become launch options for "EMMReactNative" in createReactDelegate.
 * dispatchKeyEvent and onKeyDown map keys to command strings, which native2RN passes to
 * EMMSwitchManager.sendEvent2RN. onDestroy unmounts the root view and empties the EMMSwitchManager
 * string that RnDocumentActivity also reads and clears.
 */
package cn.com.talletia.android.document.activity

import android.os.Bundle
import android.view.KeyEvent

import cn.com.talletia.android.document.DocumentHelper
import cn.com.talletia.android.document.preloadreact.BaseRnActivity
import cn.com.talletia.android.document.preloadreact.PreLoadReactDelegate
import cn.com.talletia.android.document.preloadreact.ReactActivityDelegateWrap
import cn.com.talletia.android.document.rnmanager.EMMSwitchManager
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.router.document.ShareParamInfo

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson

import kotlin.jvm.JvmField

@Route(path = "/document/RnPreviewActivity")
class RnPreviewActivity : BaseRnActivity() {

    @JvmField
    @Autowired(name = "intetn_type")
    var isDetail : Boolean = true

    @JvmField
    @Autowired(name = "intetn_docid")
    var docId : String = ""

    @JvmField
    @Autowired(name = "intetn_authority")
    var isAuthority : Boolean = false

    @JvmField
    @Autowired(name = "intetn_obj")
    var shareParam : ShareParamInfo? = null

    @JvmField
    @Autowired(name = "imageDetails")
    var imageDetails : String? = null


    @JvmField
    @Autowired(name = "singleImageDetail")
    var singleImageDetail : String? = null

    /**
     * Has no default, so without a "LANGUAGE" extra the launch bundle receives a null language.
     */
    @JvmField
    @Autowired(name = "LANGUAGE")
    var language: String? = null

    override fun initDataRn() {
        ARouter.getInstance().inject(this)
    }

    override fun createReactDelegate(): PreLoadReactDelegate {
        var bundle : Bundle = Bundle();
        bundle.putInt("environment", 0);
        bundle.putString("language", language);
        bundle.putInt("channel", DocumentHelper.versionType);

        // After the share object and authority checks, image details are sent only when both
        // imageDetails and singleImageDetail are non-empty. For example, imageDetails "a" with
        // singleImageDetail null falls back to docOption, the same as an empty imageDetails.
        if (isDetail){
            if (shareParam != null){
                bundle.putString("shareDocument",  Gson().toJson(shareParam));
            }else if(isAuthority){
                bundle.putString("isAuthority", docId)
            } else {
                if (!imageDetails.isNullOrEmpty()){
                    if (singleImageDetail.isNullOrEmpty()){
                        bundle.putString("docOption", EMMSwitchManager.getmString());
                    }else {
                        bundle.putString("imageDetails", imageDetails);
                        bundle.putString("singleImageDetail", singleImageDetail)
                    }
                }else {
                    bundle.putString("docOption", EMMSwitchManager.getmString());
                }
            }
        }
        var wrap =  ReactActivityDelegateWrap(this, "EMMReactNative");
        wrap.setLaunchOptions(bundle);
        return wrap;
    }


    override fun onDestroy() {
        super.onDestroy()
        if (mReactRootView != null) {
            Logger2.warn(TAG, "-------onDestroyView-------");
            mReactRootView!!.unmountReactApplication()
            mReactRootView = null
        }
        EMMSwitchManager.setmString("")
    }

    companion object {
        private val TAG = RnPreviewActivity::class.java.simpleName
        private const val PAGE_TURN_DEFUALT_SIZE = "1"
        /**
         * native2RN sends these values unchanged, so renaming one changes the event payload that
         * React Native receives.
         */
        private const val DOC_VIEW_NEXT_PAGE = "nextPage"
        private const val DOC_VIEW_PREVIOUS_PAGE = "previewPage"
        private const val DOC_VIEW_FULLSCREEN_ACTION = "fullScreen"
        private const val DOC_VIEW_EXITSCREEN_ACTION = "exitScreen"
    }

    override fun getMainComponentName(): String {
        return "EMMReactNative"
    }

    /**
     * Key-down events for the listed keys are consumed here and return true without reaching
     * super; release events always go to super. For example, PAGE_DOWN sends "nextPage" on press
     * and its release is passed on unchanged. A held key produces repeated down events, and each
     * one sends its command again.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        var flag = true
        if (event.action == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event)
        }
        when {
            event.keyCode == KeyEvent.KEYCODE_F5 ||  event.keyCode == KeyEvent.KEYCODE_SHIFT_LEFT -> {
                native2RN(DOC_VIEW_FULLSCREEN_ACTION);
            }
            event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || event.keyCode == KeyEvent.KEYCODE_PAGE_DOWN || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> { //键盘上下键 nextPage
                native2RN(DOC_VIEW_NEXT_PAGE);
            }
            event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_PAGE_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT-> { //键盘上下键 previewPage
                native2RN(DOC_VIEW_PREVIOUS_PAGE);
            }

            event.keyCode == KeyEvent.KEYCODE_ESCAPE -> {
                native2RN(DOC_VIEW_EXITSCREEN_ACTION);
            }
            else ->{
                // Unlisted keys fall back to normal dispatch, and its result becomes the return
                // value.
                flag = super.dispatchKeyEvent(event)
            }
        }
        return flag
    }


    /** Logs the pressed key and forwards the matching viewer action to React Native. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Handled keys end at the final return true, which marks them consumed. BACK and unlisted
        // keys return the result of super.onKeyDown instead, so default handling still runs for
        // them.
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                Logger2.warn("RnPreviewActivity", "20")
                native2RN(DOC_VIEW_PREVIOUS_PAGE);
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                Logger2.warn("RnPreviewActivity", "20")
                native2RN(DOC_VIEW_NEXT_PAGE);
            }

            KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_F5 ->{
                Logger2.warn("RnPreviewActivity", "59")
                native2RN(DOC_VIEW_FULLSCREEN_ACTION);
            }
            KeyEvent.KEYCODE_BACK ->{
              Logger2.warn("RnPreviewActivity", "4")
                return super.onKeyDown(keyCode, event)
            }
            KeyEvent.KEYCODE_ESCAPE ->{
                Logger2.warn("RnPreviewActivity", "111")
                native2RN(DOC_VIEW_EXITSCREEN_ACTION)
            }
            else -> {
                // Every unlisted key also sends the string "4" to React Native before default
                // handling.
                native2RN("4")
                return   super.onKeyDown(keyCode,event)
            }
        }
        return true
    }

    /**
     * Every viewer command leaves through this single EMMSwitchManager call. The strings used are
     * the companion constants plus "4".
     */
    private fun native2RN(data : String){
        EMMSwitchManager.sendEvent2RN(data);
    }

}
