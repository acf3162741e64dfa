/*
 * Exposes a React Native module that lets JavaScript reach the WeChat SDK through WeiXinService
 * and get results back through promises. The token, ticket and invoice calls run in coroutines and
 * settle the promise from the service result or its exception. sendReq stores the promise as the
 * service callback, turns the JS map into a typed SDK request chosen by its key, and sends it
 * through the API for the current activity.
 */
package cn.com.talletia.rn.bridge.rnmodel

import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.wxapi.WeiXinService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage
import com.tencent.mm.opensdk.modelbiz.CreateChatroom
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RNWXManager(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNWXManager"

    /**
     * 获取微信appId
     * @param promise    获取结果
     */
    @ReactMethod
    fun getWxAppID(promise: Promise) {
        promise.resolve("YOUR_WX_APP_ID")
    }

    /**
     * 获取微信secret
     * @param promise    获取结果
     */
    @ReactMethod
    fun getWXSecID(promise: Promise) {
        promise.resolve("YOUR_WX_APP_SECRET")
    }

    /**
     * 获取微信的access_token
     * @param promise    获取结果
     */
    @ReactMethod
    fun getWxToken(promise: Promise) {
        // Runs in a coroutine, so the promise is settled later; any exception from the token fetch
        // rejects it.
        GlobalScope.launch {
            try {
                promise.resolve(WeiXinService.getAccessToken())
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }

    /**
     * 获取微信的ticket
     * @param promise    获取结果
     */
    @ReactMethod
    fun  getWXTicket(type: String, promise: Promise) {
        GlobalScope.launch {
            //需要先获取token，然后才能获取ticket
            val token = try {
                WeiXinService.getAccessToken()
            } catch (e: Exception) {
                promise.reject(e)
                return@launch
            }
            try {
                promise.resolve(WeiXinService.getTicket2(token, type))
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }

    /**
     * 发起微信请求
     * @param readableMap   需要传入 key，标识需要发起请求的类型
     * @param promise    获取结果
     */
    @ReactMethod
    fun sendReq(readableMap: ReadableMap, promise: Promise) {
        // The promise is stored as the service callback before the request is built. Success
        // settles it only when that callback is invoked, while errors below reject it directly.
        WeiXinService.callback = { promise.resolve(it) }

        readableMap.toHashMap().let { newMap ->
            val assignmentMap = newMap.toMutableMap()
            // A missing key makes toString give "null", which is rejected like an empty key.
            val key = assignmentMap["key"].toString()
            if (key.isEmpty() || key == "null") {
                promise.reject(java.lang.Exception("type is missing"))
                return
            }
            try {
                // The key is parsed as an integer and compared with the type of a fresh Req of
                // each kind. A non-numeric key throws and is rejected below, and a number matching
                // none of the four falls through to SendMessageToWX.Req.
                val req: BaseReq = when (key.toInt()) {
                    AddCardToWXCardPackage.Req().type -> {
                        // The whole map, key included, goes to JSON and is read back as the chosen
                        // Req class, so its entries must use that class's field names.
                        GsonUtils.fromJson3(GsonUtils.toJson2(assignmentMap), AddCardToWXCardPackage.Req::class.java)
                    }
                    ChooseCardFromWXCardPackage.Req().type -> {
                        GsonUtils.fromJson3(GsonUtils.toJson2(assignmentMap), ChooseCardFromWXCardPackage.Req::class.java)
                    }
                    CreateChatroom.Req().type -> {
                        GsonUtils.fromJson3(GsonUtils.toJson2(assignmentMap), CreateChatroom.Req::class.java)
                    }
                    GetMessageFromWX.Req().type -> {
                        GsonUtils.fromJson3(GsonUtils.toJson2(assignmentMap), GetMessageFromWX.Req::class.java)
                    }
                    else -> {
                        GsonUtils.fromJson3(GsonUtils.toJson2(assignmentMap), SendMessageToWX.Req::class.java)
                    }
                }
                // A missing activity or a failing send throws here, and the catch rejects it.
                WeiXinService.getOrCreateApi(currentActivity!!).sendReq(req)
            } catch (e: java.lang.Exception) {
                promise.reject(e)
            }
        }

    }


    /**
     * 获取发票
     * @param promise    获取结果
     */
    @ReactMethod
    fun getInvoice(promise: Promise) {
        GlobalScope.launch {
            try {
                // openCardPackage reports through the lambda, which resolves the promise;
                // exceptions thrown by the call itself reject it.
                WeiXinService.openCardPackage {
                    promise.resolve(it)
                }
            } catch (e: Exception) {
                promise.reject(e)
            }
        }
    }

}
