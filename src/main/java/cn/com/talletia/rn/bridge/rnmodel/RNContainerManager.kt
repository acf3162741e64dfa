/*
 * Exposes a React Native module that lets JS open another RN page through an ARouter route, close
 * the current page with a result, and read version info. openNewRN starts the route for a result
 * with request code 10010 and keeps the JS promise in mOpenPromise. The opened page returns data
 * through closeCurrentRN, which stores the params as JSON under the "RNCallBack" extra with result
 * code 20010. onActivityResult matches that result code, resolves the stored promise with the JSON
 * as "data", and clears it. Replies are maps with "code" and "msg": 1000 pairs with "success" and
 * 1002 with "Invalid parameter".
 */
package cn.com.talletia.rn.bridge.rnmodel

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.router.rn.RNContainerConfig
import cn.com.talletia.router.rn.RNServiceParams
import cn.com.talletia.rn.RnLogger

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

/**
 * describe : RN容器逻辑
 */
class RNContainerManager(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), ActivityEventListener {

    private val MODULE_NAME = "RNContainerManager"
    private var mContext: ReactApplicationContext = reactContext

    /**
     * Request code for the page opened by openNewRN. onActivityResult matches results by
     * intentResultCode, not by this value.
     */
    private val intentRequestCode:Int = 10010
    /**
     * Result code that closeCurrentRN sets when it has params to return. It is the only result
     * code for which onActivityResult resolves the pending promise.
     */
    private val intentResultCode:Int = 20010
    /**
     * Intent extra key that carries the JSON string from closeCurrentRN to onActivityResult.
     */
    private val intentResultData = "RNCallBack"
    // RN版本号
    private val rnVersion = "0.59.10"

    //打开新RN页面时的promise，页面返回结果时回调
    private var mOpenPromise: Promise? = null

    /**
     * JS reaches this module under the returned name, so renaming MODULE_NAME breaks the JS side.
     */
    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    public fun launchSingleRNApp(readableMap: ReadableMap?, promise: Promise) {
        val writableMap = Arguments.createMap()
        //默认非法参数
        writableMap.putInt(KEY_CODE, 1002)
        writableMap.putString(KEY_MSG, "Invalid parameter")

        try {
            if (readableMap != null) {
                val readableMapZte: ReadableMapZte = ReadableMapZte(readableMap)
                val appId: String = readableMapZte.getString("appId", "")
                val appName: String = readableMapZte.getString("appName", "")
                val appNameEn: String = readableMapZte.getString("appNameEn", "")
                val componentName: String = readableMapZte.getString("componentName", "")
                val iconUrl: String = readableMapZte.getString("iconUrl", "")
                val paramKey: String = readableMapZte.getString("paramKey", "")
                val paramValue: String = readableMapZte.getString("paramValue", "")
                val offline: Boolean = readableMapZte.getBoolean("offline", false)

                if (appId.isNotEmpty() && componentName.isNotEmpty()) {
                    // The success code is set before navigation; if navigation throws, the catch
                    // block overwrites it with 1005.
                    writableMap.putInt(KEY_CODE, 1000)
                    writableMap.putString(KEY_MSG, "success")

                    val rnParams = RNServiceParams()
                    rnParams.appId = appId
                    rnParams.appName = appName
                    rnParams.appNameEn = appNameEn
                    rnParams.componentName = componentName
                    rnParams.iconUrl = iconUrl
                    rnParams.paramKey = paramKey
                    rnParams.paramValue = paramValue

                    ARouter.getInstance().build("/cn_com_talletia_rn/rn/rnservice")
                        .withObject("itsmParam", rnParams).navigation()

                    // Navigation is requested first, then whichever activity hosts the RN view is
                    // finished.
                    mContext.currentActivity?.finish()
                }
            }

            promise.resolve(writableMap)
        } catch (e: Exception) {
            e.printStackTrace()
            writableMap.putInt(KEY_CODE, 1005)
            writableMap.putString(KEY_MSG, e.message)
            promise.resolve(writableMap)
        }
    }

    /**
     * 返回码
     */
    private val KEY_CODE = "code"
    /**
     * 返回消息
     */
    private val KEY_MSG = "msg"
    /**
     * 返回结果数据
     */
    private val KEY_DATA = "data"
    private val KEY_APPV = "appV"
    private val KEY_CONTAINERV = "containerV"
    private val KEY_RNV = "rnV"

    /**
     * rn 打开新页面
     */
    @ReactMethod
    fun openNewRN(p: ReadableMap, promise: Promise) {
        val writableMap = Arguments.createMap()
        //默认非法参数
        writableMap.putInt(KEY_CODE, 1002)
        writableMap.putString(KEY_MSG, "Invalid parameter")
        // The promise is stored before validation so a launched page's result can resolve it.
        // Every path that resolves here directly, or finishes the host, clears it again.
        mOpenPromise = promise

        val jsonObject = GsonUtils.toJson2(p.toHashMap())
        RnLogger.logger.info("RNLog","openNewRN::$jsonObject")

        try {
            // 封装数据
            val readableMapZte: ReadableMapZte = ReadableMapZte(p)

            // appId, componentName, the names, the icon and offline come from the nested
            // launchParams map. paramKey, paramValue and multiModule come from the top level of p.
            // For example, {launchParams:{appId:"a",componentName:"Main"}, multiModule:true} opens
            // the route for a result, keeps the host, and holds the promise until
            // onActivityResult.
            val launchParams = readableMapZte.getMap("launchParams")
            var launched = false
            if(launchParams != null) {
                val appId: String = launchParams.getString("appId", "")
                val componentName: String = launchParams.getString("componentName", "")
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(componentName)) {
                    val appName: String = launchParams.getString("appName", "")
                    val appNameEn: String = launchParams.getString("appNameEn", "")
                    val iconUrl: String = launchParams.getString("iconUrl", "")
                    val offline: Boolean = launchParams.getBoolean("offline", false)
                    val paramKey: String = readableMapZte.getString("paramKey", "")
                    val paramValue: String = readableMapZte.getString("paramValue", "")
                    val multiModule: Boolean = readableMapZte.getBoolean("multiModule", false)

                    val rnParams: RNServiceParams = RNServiceParams()
                    rnParams.appId = appId
                    rnParams.appName = appName
                    rnParams.appNameEn = appNameEn
                    rnParams.componentName = componentName
                    rnParams.paramKey = paramKey
                    rnParams.paramValue = paramValue
                    rnParams.iconUrl = iconUrl

                    // The offline flag travels separately as "rn_config", next to the service
                    // params.
                    val rnConfig: RNContainerConfig = RNContainerConfig(offline = offline)
                    val currentActivity: Activity? = mContext.currentActivity
                    if(currentActivity != null) {
                        // Passing the activity and request code starts the route for a result, so
                        // the host can later receive onActivityResult.
                        ARouter.getInstance().build("/cn_com_talletia_rn/rn/rnservice")
                            .withObject("rn_param", rnParams)
                            .withObject("rn_config", rnConfig)
                            .navigation(currentActivity, intentRequestCode)
                        launched = true
                        // When multiModule is false, the host is finished and the promise is
                        // dropped, so this call never resolves on that path.
                        if(!multiModule) {
                            // 非多模块时关闭当前页面
                            mOpenPromise = null
                            currentActivity.finish()
                        }
                    }
                }
            }
            // This covers an absent launchParams, an empty appId or componentName, and no current
            // activity; each resolves with 1002.
            if (!launched) {
                mOpenPromise = null
                promise.resolve(writableMap)
            }
        }  catch (e: Exception) {
            // Exceptions resolve with the 1002 default map, unlike the 1005 code that
            // launchSingleRNApp uses.
            e.printStackTrace()
            promise.resolve(writableMap)
        }
    }

    /**
     * 关闭当前页面
     */
    @ReactMethod
    fun closeCurrentRN(p: ReadableMap?, promise: Promise?) {
        // A null map gives an empty string, so no result is set and the finished page returns the
        // default result code. The opener then clears its promise without resolving it.
        val jsonObject = if (p != null) {
            GsonUtils.toJson2(p.toHashMap())
        } else {
            ""
        }

        RnLogger.logger.info("RNLog","closeCurrentRN::$jsonObject")

        // Without a current activity, nothing is finished or returned.
        val currentActivity: Activity? = mContext.currentActivity
        if(currentActivity != null) {
            if(jsonObject.isNotEmpty()) {
                val intent: Intent = Intent()
                intent.putExtra(intentResultData, jsonObject)
                currentActivity.setResult(intentResultCode, intent)
            }
            currentActivity.finish()
        }
    }

    /**
     * 获取容器信息，包括APP版本，容器版本、RN版本
     */
    @ReactMethod
    fun getContainerInfo(promise: Promise) {
        // A failed package lookup (NameNotFoundException) rejects the promise; every other path
        // resolves with code 1000.
        try {
            val writableMap = Arguments.createMap()
            writableMap.putInt(KEY_CODE, 1000)
            writableMap.putString(KEY_MSG, "success")

            val dataMap: WritableMap = Arguments.createMap()
            val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            dataMap.putString(KEY_APPV, packageInfo.versionName)
            // The container version is a fixed string. rnV comes from the rnVersion field, not
            // from the running React Native library.
            dataMap.putString(KEY_CONTAINERV,"1.02")
            dataMap.putString(KEY_RNV,rnVersion)
            writableMap.putMap(KEY_DATA, dataMap)
            promise.resolve(writableMap)
        } catch (e: java.lang.Exception) {
            promise.reject(e)
        }
    }

    /**
     * requestCode and activity are ignored. Only resultCode 20010 with a pending promise resolves,
     * and the extra string goes under "data" when an intent is present.
     */
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if(intentResultCode == resultCode && mOpenPromise != null) {
            val writableMap = Arguments.createMap()
            writableMap.putInt(KEY_CODE, 1000)
            writableMap.putString(KEY_MSG, "success")

            if (data != null) {
                val callResultStr = data.getStringExtra(intentResultData)
                RnLogger.logger.info("RNLog","onActivityResult::$callResultStr")
                writableMap.putString(KEY_DATA, callResultStr)
            }

            mOpenPromise?.resolve(writableMap)
        }
        // The promise is cleared after every result, whatever its code, so only the first result
        // after openNewRN can reach JS.
        mOpenPromise = null
    }

    /**
     * Left empty; ActivityEventListener requires this method.
     */
    override fun onNewIntent(intent: Intent?) {

    }
}
