/*
 * Retrofit declarations for two authentication POST calls, credential verification and QR-scan
 * submission; both suspend, send their argument as the body and decode the same response type.
 */
package cn.com.talletia.uac.api

import cn.com.talletia.uac.model.ScanRequest
import cn.com.talletia.uac.model.UACRequest
import cn.com.talletia.uac.model.UserAccountCredentsDeviceResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {
    @POST("uacmobile/auth/credents/encryptverify.serv")
    suspend fun verifyCredentials(
        @Body body: UACRequest
    ): UserAccountCredentsDeviceResponse

    @POST("uacqr/auth/qrcode/input.serv")
    suspend fun submitQrScan(
        @Body body: ScanRequest
    ): UserAccountCredentsDeviceResponse
}
