package cn.com.talletia.app.settings.enterprise.entity

import android.os.Build
import com.google.gson.annotations.SerializedName

/**
 * 设置当前的租户请求体
 */
class SetTenantRequest(
    @SerializedName("app_id")
    var appId: String = "YOUR_APP_ID",
    @SerializedName("device_brand")
    var deviceBrand: String = Build.BRAND,
    @SerializedName("device_id")
    var deviceId: String?,
    @SerializedName("device_mode")
    var deviceMode: String = Build.MODEL,
    var os: Int = 2,
    @SerializedName("tenant_id")
    var tenantId: String
)
