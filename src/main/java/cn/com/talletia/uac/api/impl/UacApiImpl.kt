package cn.com.talletia.uac.api.impl

import android.annotation.SuppressLint
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.android.util.PhoneUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.uac.R
import cn.com.talletia.uac.api.ApiErrorInterceptor
import cn.com.talletia.uac.api.AuthApi
import cn.com.talletia.uac.manager.ResettableManager
import cn.com.talletia.uac.manager.UacAuthStore
import cn.com.talletia.uac.manager.createManagedLazy
import cn.com.talletia.uac.manager.createManager
import cn.com.talletia.uac.model.ScanRequest
import cn.com.talletia.uac.model.UACAuthInfoResultData
import cn.com.talletia.uac.model.UACRequest
import cn.com.talletia.uac.model.base.UACBo
import cn.com.talletia.uac.model.base.UACCode
import cn.com.talletia.uac.model.base.UACHttpResponse
import cn.com.talletia.uac.util.DynamicCodeGenerator
import cn.com.talletia.uac.util.Logger2
import cn.com.talletia.uac.util.TimeZoneUtil
import cn.com.talletia.uac.util.UacLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Date

/**
 * UAC client: verifies the signed-in account with UAC, keeps the seed it answers with (UacAuthStore),
 * makes the dynamic codes from that seed and answers scanned UAC QR codes with them.
 */
object UacApiImpl {
    private const val TAG = "UacApiImpl"
    private const val DEFAULT_BASE_URL = "https://uac.example/"

    /** Code of the responses made locally when a request fails. */
    const val ERROR_CODE = "-1"

    private val uacLogger: Logger2 by lazy { UacLogger() }
    private val authStore = UacAuthStore()

    /** Holds the clients made for the selected domain; reset when another domain is saved. */
    val manager: ResettableManager = createManager()

    private val authApi: AuthApi by createManagedLazy(manager) {
        val selectedKey = MmkvUtils.getString("selected_key", "", "domain_file")
        val baseUrl = if (selectedKey.isNotEmpty()) "https://$selectedKey/" else DEFAULT_BASE_URL
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(OkHttpConfig.clientLazy.value.newBuilder().addInterceptor(ApiErrorInterceptor(uacLogger)).build())
            .build()
            .create(AuthApi::class.java)
    }

    fun getLogger(): Logger2 = uacLogger

    /**
     * Verifies the signed-in account and stores the seed of the answer. A failed request gives the
     * response of [buildErrorResponse].
     */
    suspend fun getClientToken(): UACHttpResponse = withContext(Dispatchers.IO) {
        try {
            val account = AccountApiUtils.getCurrUserNo(true) ?: ""
            val context = BaseApp.instance
            val request = UACRequest().apply {
                this.account = account
                passWord = AccountApiUtils.getEncPassword()
                deviceNumber = TimeZoneUtil.getDeviceId(context)
                deviceType = "Android"
                appVersion = PhoneUtils.getVersion(context)
                systemVersion = PhoneUtils.getSystemVersion()
                appTime = now()
                other = TimeZoneUtil.getDeviceInfo(context)
            }
            val response = authApi.verifyCredentials(request)
            if (response.isSuccessful()) {
                authStore.saveAuthInfo(account, response)
            }
            response
        } catch (e: Exception) {
            uacLogger.logDebug(TAG, "getClientToken: $e")
            buildErrorResponse(e)
        }
    }

    /**
     * Sends a scanned QR code with the current dynamic code. A retry, or a seed that is missing or
     * expired, verifies the account again first.
     */
    suspend fun loginThenScan(content: String, scanTotalTimeMillis: String, retry: Boolean): UACHttpResponse =
        withContext(Dispatchers.IO) {
            if (retry || authStore.isSeedExpired()) {
                val tokenResponse = getClientToken()
                if (!tokenResponse.isSuccessful()) {
                    return@withContext tokenResponse
                }
            }
            val context = BaseApp.instance
            val request = ScanRequest().apply {
                account = authStore.loadSeedCode()?.account
                verifyCode = getDynValue()
                qrCode = content
                scanTime = now()
                deviceNumber = TimeZoneUtil.getDeviceId(context)
                other = TimeZoneUtil.getDeviceInfo(context).apply {
                    scanTotalTime = scanTotalTimeMillis
                    mobileCurTime = now()
                }
            }
            authApi.submitQrScan(request)
        }

    /** A failed response (code and bo) that carries the exception's message. */
    fun buildErrorResponse(e: Throwable): UACHttpResponse {
        val text = BaseApp.instance.getString(R.string.servererror)
        return UACHttpResponse().apply {
            code = UACCode().apply {
                code = ERROR_CODE
                msg = e.message ?: e.javaClass.simpleName
            }
            bo = UACBo().apply {
                code = ERROR_CODE
                msg = text
                enMsg = text
            }
        }
    }

    /** Forgets the stored seed. */
    fun logout() {
        authStore.clearSeedCode()
    }

    /** The dynamic code of the current period, empty without a valid seed. */
    fun getDynValue(): String {
        if (authStore.isSeedExpired()) {
            return ""
        }
        val seed = authStore.loadSeedCode() ?: return ""
        val freq = refreshFreq(seed)
        if (freq == 0) {
            return ""
        }
        return DynamicCodeGenerator.generateCode(seed.seedID, (serverNow(seed) / 1000 / freq).toInt())
    }

    /** Seconds a dynamic code lasts, 0 without a seed. */
    fun getDynRefreshFreq(): Int = authStore.loadSeedCode()?.let { refreshFreq(it) } ?: 0

    /** Seconds left until the current dynamic code changes, 0 without a seed. */
    fun getDynRefreshInterval(): Int {
        val seed = authStore.loadSeedCode() ?: return 0
        val freq = refreshFreq(seed)
        if (freq == 0) {
            return 0
        }
        return freq - ((serverNow(seed) / 1000) % freq).toInt()
    }

    private fun refreshFreq(seed: UACAuthInfoResultData): Int = seed.dynRefreshFreq?.toIntOrNull() ?: 0

    /** The server's clock: now, moved by how far the server was from this device when the seed came. */
    @SuppressLint("SimpleDateFormat")
    private fun serverNow(seed: UACAuthInfoResultData): Long {
        val now = System.currentTimeMillis()
        return try {
            val serverTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(seed.serverTime!!)!!.time
            val nativeTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(seed.nativeFirstTime!!)!!.time
            now + serverTime - nativeTime
        } catch (e: Exception) {
            now
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())
}
