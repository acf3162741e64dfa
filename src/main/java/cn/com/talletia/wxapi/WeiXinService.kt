/*
 * Fetches a WeChat access token and card ticket, caching each in MMKV with its lifetime, then
 * signs and sends a request that opens the user's WeChat card package to choose an invoice. The
 * singleton holds the SDK handle `api`, the latest `callback` and a lazily built Retrofit service.
 * `openCardPackage` gets the token first, because the ticket request needs it, then signs with the
 * ticket and sends through `api`. `register` or `getOrCreateApi` must run before
 * `openCardPackage`, since sending dereferences `api` with `!!`.
 */
package cn.com.talletia.wxapi

import android.app.Activity
import android.util.Log
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.wxapi.api.WeiXinApi
import cn.com.talletia.wxapi.utils.SignUtils
import cn.com.talletia.wxapi.model.WXTicket
import cn.com.talletia.wxapi.model.WXToken
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object WeiXinService {
    /**
     * Replaced on every `openCardPackage` call, so only the latest handler is kept; the default
     * does nothing.
     */
    var callback: (text: String) -> Unit = {}

    private var api: IWXAPI? = null

    /**
     * Builds a new SDK handle bound to this activity and registers the app id, replacing any
     * earlier handle.
     */
    fun register(activity: Activity) {
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true)
        api!!.registerApp("YOUR_WX_APP_ID")
    }

    /**
     * Reuses an existing handle; a handle created here is not passed to `registerApp`.
     */
    fun getOrCreateApi(activity: Activity): IWXAPI {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true)
        }
        return api!!
    }

    suspend fun openCardPackage(newCallback: (text: String) -> Unit) {

        callback = newCallback

        // Each stage rethrows with its own prefix ("getToken():", "getTicket():", "sendReq:") so
        // callers can tell where it failed; the cause survives only as text.
        val token = try {
            getAccessToken()
        } catch (e: Exception) {
            Log.d("WeiXinService", "getToken():$e")
            throw Exception("getToken():$e")
        }

        val ticket = try {
            getTicket2(token, "wx_card")
        } catch (e: Exception) {
            Log.d("WeiXinService", "getTicket():$e")
            throw Exception("getTicket():$e")
        }

        try {
            // Unix seconds as text; for example, 1234567890123 ms becomes "1234567890".
            val time = (System.currentTimeMillis() / 1000).toString()
            val str = SignUtils.randomString(10)
            // The five values are sorted lexicographically and joined with no separator; for
            // example, "b", "a", "c" would give "abc". The nonce and timestamp sent below must
            // match the ones signed here.
            val signStr = listOf(ticket, "YOUR_WX_APP_ID", time, str, "INVOICE").sorted().joinToString("")
            val sign = SignUtils.sha1(signStr)

            val req = ChooseCardFromWXCardPackage.Req()
            req.appId = "YOUR_WX_APP_ID"
            req.cardSign = sign
            req.nonceStr = str
            req.signType = "SHA1"
            req.timeStamp = time
            req.cardType = "INVOICE" //卡券类型
            api!!.sendReq(req)
        } catch (e: Exception) {
            throw Exception("sendReq:$e")
        }
    }

    /**
     * Returns the cached access_token while it is still valid,
     * otherwise requests a new one from the server and caches it.
     */
    suspend fun getAccessToken(): String {
        val defaultAccessToken = MmkvUtils.getString("token", "", "wx_token")
        if (defaultAccessToken.isNotEmpty()) {
            val defaultRefreshTime = MmkvUtils.getLong("refreshTime", 0, "wx_token")
            val defaultExpiresIn = MmkvUtils.getLong("expiresIn", 0, "wx_token")
            // The stored lifetime is in seconds and the refresh time in milliseconds; with
            // expiresIn 7200 the token is reused until 7,200,000 ms have passed. An empty token or
            // a zero lifetime forces a new request.
            if (System.currentTimeMillis() - defaultRefreshTime < defaultExpiresIn * 1000) {
                Log.d("WeiXinService", "token is active")
                return defaultAccessToken
            }
        }
        // A null response body throws a NullPointerException here.
        val tokenDto =
            apiService.requestToken(
                "client_credential",
                appId = "YOUR_WX_APP_ID",
                secret = "YOUR_WX_APP_SECRET"
            )!!
        // A nonzero errcode throws with the server's message and leaves the cache unchanged.
        if (tokenDto.errcode != 0) {
            Log.d("WeiXinService", "get token from server failed:${tokenDto.errmsg}")
            throw Exception(tokenDto.errmsg)
        }
        Log.d("WeiXinService", "get token from server success")
        MmkvUtils.put("token", tokenDto.access_token, "wx_token")
        MmkvUtils.put("expiresIn", tokenDto.expires_in, "wx_token")
        // The refresh time is taken after the response arrives, so the lifetime is counted from
        // receipt.
        MmkvUtils.put("refreshTime", System.currentTimeMillis(), "wx_token")
        return tokenDto.access_token
    }

    /**
     * Returns the cached ticket while it is still valid,
     * otherwise requests a new one of the given type with the access token and caches it.
     */
    suspend fun getTicket2(accessToken: String, type: String): String {
        // Same cache scheme as the token, kept under the separate "wx_ticket" store.
        val defaultTicket = MmkvUtils.getString("ticket", "", "wx_ticket")
        if (defaultTicket.isNotEmpty()) {
            val defaultRefreshTime =
                MmkvUtils.getLong("refreshTime", 0, "wx_ticket")
            val defaultExpiresIn = MmkvUtils.getLong("expiresIn", 0, "wx_ticket")
            if (System.currentTimeMillis() - defaultRefreshTime < defaultExpiresIn * 1000) {
                Log.d("WeiXinService", "ticket is active")
                return defaultTicket
            }
        }
        val ticketDto =
            apiService.requestTicket(
                token = accessToken, type = type
            )!!
        // A failed ticket request throws and leaves the cached ticket unchanged.
        if (ticketDto.errcode != 0) {
            Log.d("WeiXinService", "get ticket from server failed:${ticketDto.errmsg}")
            throw Exception(ticketDto.errmsg)
        }
        Log.d("WeiXinService", "get ticket from server success")
        MmkvUtils.put("ticket", ticketDto.ticket, "wx_ticket")
        MmkvUtils.put("expiresIn", ticketDto.expires_in, "wx_ticket")
        MmkvUtils.put("refreshTime", System.currentTimeMillis(), "wx_ticket")
        return ticketDto.ticket
    }

    /**
     * Built on the first network request, not when the object is first used.
     */
    private val apiService by lazy { provideRetrofit() }

    /**
     * Retrofit service at the WeChat API base URL, decoding JSON with Gson and supporting RxJava2
     * call types.
     */
    private fun provideRetrofit(): WeiXinApi {
        val gsonConvertFactory = GsonConverterFactory.create()
        val rxJavaFactory = RxJava2CallAdapterFactory.create()
        return Retrofit.Builder()
            .baseUrl("https://api.weixin.qq.com/")
            .addConverterFactory(gsonConvertFactory)
            .addCallAdapterFactory(rxJavaFactory)
            .client(OkHttpConfig.clientLazy.value.newBuilder().build())
            .build()
            .create(WeiXinApi::class.java)
    }
}
