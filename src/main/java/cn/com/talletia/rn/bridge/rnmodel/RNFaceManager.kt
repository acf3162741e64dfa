/*
 * Exposes face-authentication operations to React Native. Each call looks up FaceAuthService
 * through ARouter, or SettingInterface for the settings screen, logs the lookup, and forwards the
 * JS arguments. The two start methods launch a screen for a result with request code 10001 and
 * park the promise in mFacePromise. The listener registered in init turns that result into
 * 1000/"success" for RESULT_OK, or 1001/"fail" otherwise. The query and register methods resolve
 * at once with whatever the service returns.
 */
package cn.com.talletia.rn.bridge.rnmodel

import android.app.Activity
import android.content.Intent

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.faceauth.FaceAuthService
import cn.com.talletia.router.settings.SettingInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

/**
 * describe : 人脸认证
 */
class RNFaceManager(reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext){

    /**
     * Shared by startFaceRe and startFaceRecFromPic, so only the latest call's promise receives
     * the result. It must be assigned before a result with startFaceReCode arrives.
     */
    lateinit var mFacePromise : Promise
    /**
     * Both start methods pass this request code, and the listener ignores results with any other
     * code.
     */
    val startFaceReCode = 10001

    /**
     * The listener is registered once for each module instance, at construction.
     */
    init {
        addActivityEventListener(reactContext)
    }

    private val moduleName = "RNFaceManager"
    override fun getName(): String {
        return moduleName
    }

    private fun addActivityEventListener(reactContext: ReactApplicationContext) {
        //监听页面返回值
        val activityEventListener = object : BaseActivityEventListener() {
            override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
                // Matching uses requestCode only, and the data intent is ignored. For example,
                // RESULT_OK (-1) gives {code:1000,msg:"success"}, while RESULT_CANCELED or any
                // other code gives {code:1001,msg:"fail"}.
                if(startFaceReCode == requestCode){
                    val axisData = Arguments.createMap()
                    axisData.putInt("code", if (Activity.RESULT_OK == resultCode) 1000 else 1001)
                    axisData.putString("msg", if (Activity.RESULT_OK == resultCode) "success" else "fail")
                    //回调js
                    mFacePromise.resolve(axisData)
                }
            }
        }
        reactContext.addActivityEventListener(activityEventListener)
    }

    /**
     * 人脸重录
     */
    @ReactMethod
    fun startFaceRe(param: ReadableMap, promise: Promise) {
        mFacePromise = promise
        // A missing userId is passed on as an empty string.
        val userId = param.getString("userId")
        // The service is looked up again on every call, and the cast throws if the lookup yields
        // null.
        val service = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        // Logs the found class name, or "null", with a caller trace from StackTraceUtils.
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        (service as FaceAuthService)
            .startFaceRe(currentActivity, userId?:"", startFaceReCode, LanguageUtils.getLocale().language);
    }

    /**
     * 图片注册 传入 userId、userPhoto
     */
    @ReactMethod
    fun registerFromPic(userId: String, userPhoto:String, promise: Promise) {
        val service = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        val register = service as FaceAuthService
        // Resolves with the service's return value on the spot; mFacePromise is not touched.
        promise.resolve(register.registerFromPic(currentActivity, userId, userPhoto))
    }

    /**
     * 跳转到图片照脸
     * 传入 userId
     */
    @ReactMethod
    fun startFaceRecFromPic(userId: String, promise: Promise) {
        // Replaces any promise still pending from an earlier start call.
        mFacePromise = promise
        val service = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        (service as FaceAuthService)
            .startFaceRecFromPic(currentActivity, userId, startFaceReCode, LanguageUtils.getLanguageSetting())
    }

    /**
     * 判断人脸是否注册
     */
    @ReactMethod
    fun isRegistered(userId: String, promise: Promise) {
        // Checks by userId alone. isRegisteredOfPic also passes the current activity.
        val service = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        (service as FaceAuthService)
            .hasFaceAuthData(userId)
            .let { promise.resolve(it) }
    }

    /**
     * 判断图片人脸是否注册
     */
    @ReactMethod
    fun isRegisteredOfPic(userId: String, promise: Promise) {
        val service = ARouter.getInstance().build("/cn_com_talletia_face_auth/faceAuthService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_face_auth/faceAuthService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        (service as FaceAuthService)
            .isRegisteredOfPic(currentActivity, userId)
            .let { promise.resolve(it) }
    }

    /**
     * Takes no promise, so JS gets no completion or error signal.
     */
    @ReactMethod
    fun startFaceSetting() {
        val service = ARouter.getInstance().build("/cn_com_talletia_settings/settingService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_settings/settingService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        (service as SettingInterface)
            .startFaceSetting();
    }

}
