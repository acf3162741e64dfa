/*
 * Exposes settings to React Native: it reads stored switches and the map type from MMKV, and opens
 * the fault-report and general-settings screens through the routed settings service. Methods
 * taking a nullable promise do nothing when it is null. Otherwise they wrap their work in
 * try/catch, resolve a {code, msg, data} map on success and reject on any exception.
 * isAutoLoadImage and isOfflineMode instead resolve a bare 1 or 0 and have no catch.
 */
package cn.com.talletia.rn.bridge.rnmodel

import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.settings.SettingInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

/**
 * Description : 设置相关操作
 */
class RNSettingManager(private val reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext!!) {

  private val moduleName = "RNSettingManager"

  /**
   * 被RN调用
   * @return moudle的名字
   */
  override fun getName(): String {
    return moduleName
  }

  /**
   * 获取用户位置开关
   */
  @ReactMethod fun getUserLocationSwitch(promise: Promise?) {
    if (promise != null) {
      try {
        // Defaults to false when the key was never written; e.g. a stored true resolves {code:
        // 1000, msg: "success", data: true}.
        val data = MmkvUtils.getBoolean(GENERAL_SETTING_LOCATION, false)
        val map = Arguments.createMap()
        map.putInt("code", SUCCESS_CODE)
        map.putString("msg", SUCCESS_MSG)
        map.putBoolean("data", data)
        promise.resolve(map)
      } catch (e: Exception) {
        e.printStackTrace()
        Logger2.errorWithThrowable("getUserLocationSwitch", e.localizedMessage, e)
        // The reject code here is the literal "10001", while the screen-opening methods use
        // ERROR_CODE, which becomes "1001".
        promise.reject("10001" , e)
      }
    }
  }

  @ReactMethod fun getMapType(promise: Promise?) {
    if (promise != null) {
      try {
        // Read as an int; an unset key gives CONST_CLOSE, 0, which is sent as data.
        val data = MmkvUtils.getInt(GENERAL_SETTING_MAP, CONST_CLOSE)
        val map = Arguments.createMap()
        map.putInt("code", SUCCESS_CODE)
        map.putString("msg", SUCCESS_MSG)
        map.putInt("data", data)
        promise.resolve(map)
      } catch (e: Exception) {
        e.printStackTrace()
        Logger2.errorWithThrowable("getMapType", e.localizedMessage, e)
        promise.reject("10001" , e)
      }
    }
  }

  /**
   * 是否自动加载图片
   */
  @ReactMethod fun isAutoLoadImage(promise: Promise) {
    // Resolves the plain number 1 or 0, not a code/msg map; e.g. a stored true gives 1.
    val isOpen = if (MmkvUtils.getBoolean(GENERAL_SETTING_AUTO_FETCH_IMAGE)) CONST_OPEN else CONST_CLOSE
    promise.resolve(isOpen)
  }

  /**
   * 是否离线版本
   */
  @ReactMethod fun isOfflineMode(promise: Promise) {
    val isOpen = if (MmkvUtils.getBoolean(GENERAL_SETTING_OFFLINE_MODE)) CONST_OPEN else CONST_CLOSE
    promise.resolve(isOpen)
  }

  /**
   * 打开故障报告
   */
  @ReactMethod
  fun openFaultReport(param: ReadableMap?, promise: Promise?) {
    if (promise != null) {
      try {
        val service = ARouter.getInstance().build("/cn_com_talletia_settings/settingService").navigation()
        val serviceName = if (service != null) service::class.java.simpleName else "null"
        Logger2.warn(
            "Router",
            "[getRouterService]: /cn_com_talletia_settings/settingService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}"
        )
        (service as SettingInterface).openLogReportActivity(reactContext?.currentActivity!!)
        // Reached only after the screen was requested; a null reactContext or no current activity
        // makes the !! above throw, which the catch turns into a rejection with "1001".
        val map = Arguments.createMap()
        map.putInt("code", SUCCESS_CODE)
        map.putString("msg", SUCCESS_MSG)
        //返回空数据
        val dataMap = Arguments.createMap()
        // data is an empty map rather than absent, so a successful result always carries a data
        // key.
        map.putMap("data", dataMap)
        promise.resolve(map)
      } catch (e: Exception) {
        e.printStackTrace()
        Logger2.errorWithThrowable("openFaultReport", e.localizedMessage, e)
        promise.reject(ERROR_CODE.toString() , e)
      }

    }

  }

  /**
   * 打开通用设置
   */
  @ReactMethod
  fun openGeneralSetting(promise: Promise?) {
    if (promise != null) {
      try {
        val service = ARouter.getInstance().build("/cn_com_talletia_settings/settingService").navigation()
        val serviceName = if (service != null) service::class.java.simpleName else "null"
        Logger2.warn(
            "Router",
            "[getRouterService]: /cn_com_talletia_settings/settingService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}"
        )
        (service as SettingInterface).openGeneralSettingActivity(reactContext?.currentActivity!!)
        // Same flow as openFaultReport: the result is built only if openGeneralSettingActivity
        // returns without throwing.
        val map = Arguments.createMap()
        map.putInt("code", SUCCESS_CODE)
        map.putString("msg", SUCCESS_MSG)
        //返回空数据
        val dataMap = Arguments.createMap()
        map.putMap("data", dataMap)
        promise.resolve(map)
      } catch (e: Exception) {
        e.printStackTrace()
        Logger2.errorWithThrowable("openGeneralSetting", e.localizedMessage, e)
        promise.reject(ERROR_CODE.toString() , e)
      }
    }
  }

  /**
   * ERROR_CODE is sent in its string form in rejections; SUCCESS_CODE is the same 1000 the other
   * bridge modules use.
   */
  companion object {
    private const val SUCCESS_CODE = 1000
    private const val ERROR_CODE = 1001
    private const val SUCCESS_MSG = "success"
  }
}

// 通用设置
private const val GENERAL_SETTING_LOCATION = "setting_location"
private const val GENERAL_SETTING_AUTO_FETCH_IMAGE = "setting_auto_fetch_image"
private const val GENERAL_SETTING_MAP = "setting_map_type"
private const val GENERAL_SETTING_OFFLINE_MODE = "setting_offline_mode"
/**
 * Int flags sent to JS by isAutoLoadImage and isOfflineMode, and the default map type in
 * getMapType.
 */
private const val CONST_OPEN = 1
private const val CONST_CLOSE = 0
