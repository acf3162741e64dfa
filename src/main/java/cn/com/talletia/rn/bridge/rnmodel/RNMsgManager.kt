/*
 * Exposes message actions to React Native: sharing a message card, opening a one-to-one chat, and
 * showing the ongoing-call bar. Each method looks up a routed service by path through ARouter,
 * logs the resolved class name with a stack trace, then casts it to the expected interface and
 * calls it. Results go back to JS as a map with an int code and a msg string, where 1000 means
 * success. No method here rejects its promise.
 */
package cn.com.talletia.rn.bridge.rnmodel

import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.router.election.ElectionInterface
import cn.com.talletia.router.election.IShareMsgCardCallBack
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.UcspMeetingType

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

import org.json.JSONObject

/**
 * Description : 消息
 */
class RNMsgManager(private val mReactContext: ReactApplicationContext) : ReactContextBaseJavaModule(mReactContext) {
    /**
     * 分享消息卡片
     * @param param 包含集合
     * @param promise 返回数据
     */
    @ReactMethod fun shareMsgCard(param: ReadableMap, promise: Promise) {
        val jsonObj = JSONObject(param.toHashMap())

        // 分享结果回调，通过 promise 返回给 RN
        val callBack = object : IShareMsgCardCallBack {
            override fun onSuccess() {
                val map = Arguments.createMap()
                map.putInt("code", 1000)
                map.putString("msg", "success")
                promise.resolve(map)
            }

            // Failure also resolves rather than rejects, passing the service's own code and
            // message through, so JS must check code instead of catching; e.g. onFailure(2001,
            // "timeout") yields {code: 2001, msg: "timeout"}.
            override fun onFailure(code: Int, msg: String) {
                val map = Arguments.createMap()
                map.putInt("code", code)
                map.putString("msg", msg)
                promise.resolve(map)
            }
        }
        val service = ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation()
        val serviceName = if (service != null) service::class.java.simpleName else "null"
        // Logging runs before the cast, so the resolved class name, or "null" when the route found
        // nothing, is recorded even if the cast below throws.
        Logger2.warn(
                "Router",
                "[getRouterService]: /cn_com_talletia_election/electionService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        (service as ElectionInterface).shareMsgCard(jsonObj, callBack)
        // Logs the parameters only after the share call returns; if the service calls back
        // synchronously, the promise is already resolved by this point.
        Logger2.info("RNLog", GsonUtils.toJson2(jsonObj))
    }

    /**
     * 打开单聊聊天室
     * @param readableMap 包含集合
     * @param promise 返回数据
     */
    @ReactMethod fun openSingleChatRoom(readableMap: ReadableMap?, promise: Promise) {
        // The !! makes a null map from JS throw before any lookup.
        val jsonObj = ReadableMapZte(readableMap!!)
        val uno = jsonObj.getString("uno", "")
        val chatName = jsonObj.getString("chatName", "")
        //und  chatName可以为空
        if (uno.isNullOrEmpty()) {
            val map = Arguments.createMap()
            map.putInt("code", 1002)
            map.putString("msg", "Invalid parameter")
            promise.resolve(map)
            return
        }
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        val serviceName = if (service != null) service::class.java.simpleName else "null"
        Logger2.warn(
                "Router",
                "[getRouterService]: /cn_com_talletia_message/messageService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        (service as IMessageInterface).chatTo(mReactContext, uno, chatName)
        // Success is reported as soon as chatTo returns.
        val map = Arguments.createMap()
        map.putInt("code", 1000)
        map.putString("msg", "success")
        promise.resolve(map)
    }

    /**
     * 显示正在进行的通话条(关闭会议)
     */
    @ReactMethod fun showJoinCallUI() {
        // Always requests the join-terminate meeting type; the method takes no arguments and
        // returns nothing to JS.
        val meetTyoe = UcspMeetingType.MEETING_TYPE_JOIN_TERMINATE
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        val serviceName = if (service != null) service::class.java.simpleName else "null"
        Logger2.warn(
                "Router",
                "[getRouterService]: /cn_com_talletia_message/messageService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        (service as IMessageInterface).joinCallInitUI(meetTyoe)
    }

    /**
     * 被RN调用
     * @return moudle的名字
     */
    override fun getName(): String {
        // JS looks the module up by this string.
        return "RNMsgManager"
    }


}
