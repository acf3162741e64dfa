/*
 * Starts the election service's share-to-users screen from JS and holds the JS promise until
 * shareCallback is called. The promise lives in the companion object, so it is shared by every
 * instance. shareUsersMsgCard stores it, and shareCallback later resolves it with code 1000 and
 * the given status as data, then clears it. The module registers itself for activity events when
 * constructed.
 */
package cn.com.talletia.rn.bridge.rnmodel

import android.app.Activity
import android.content.Intent

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.election.ElectionInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

import org.json.JSONObject

/**
 * Description : 选人界面
 *
 */
class RNPersonBridgeManager(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {

  companion object {
    /** 模块名称  */
    const val MODULE_NAME = "RNPersonBridgeManager"
    /**
     * 选人界面 回调码
     */
    private const val SHARE_USERS_MSG_REQ = 0x1001
    private const val SUCCESS = 1000

    /**
     * Only one pending promise is kept; a second shareUsersMsgCard call before shareCallback
     * replaces the first, which is then not resolved here.
     */
    private var mPromise: Promise? = null

    fun getMPromise(): Promise? {
      return mPromise
    }

    fun setMPromise(mPromise: Promise?) {
      RNPersonBridgeManager.mPromise = mPromise
    }

    /**
     * Resolves at most once per stored promise: after resolving, it sets mPromise to null, so a
     * repeated call finds nothing and does nothing.
     */
    fun shareCallback(status: String?) {
      val map = Arguments.createMap()
      map.putInt("code", SUCCESS)
      map.putString("msg", "success")
      map.putString("data", status)
      if (mPromise != null) {
        mPromise!!.resolve(map)
        mPromise = null
      }
    }
  }

  init {
    // The two listener overrides below have no body, so an activity result does not resolve the
    // promise; only shareCallback does.
    reactContext.addActivityEventListener(this)
  }

  /**
   * 分享消息卡片
   * @param param 包含集合
   * @param promise 返回数据
   */
  @ReactMethod fun shareUsersMsgCard(param: ReadableMap, promise: Promise?) {
    // Stored before the lookup, so the promise is kept even if the cast or currentActivity!! below
    // throws; the JSON string and request code are then handed to the election service.
    mPromise = promise
    val jsonObj = JSONObject(param.toHashMap())

    val service = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
    val serviceName = if (service != null) service::class.java.simpleName else "null"
    Logger2.warn(
        "Router",
        "[getRouterService]: /cn_com_talletia_election/electionService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}"
    )
    (service as ElectionInterface).startShareBridgeActivity(reactContext.currentActivity!!, SHARE_USERS_MSG_REQ, jsonObj.toString())
  }

  /**
   * 被RN调用
   * @return moudle的名字
   */
  override fun getName(): String {
    return MODULE_NAME
  }

  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
  }

  override fun onNewIntent(intent: Intent?) {
  }
}
