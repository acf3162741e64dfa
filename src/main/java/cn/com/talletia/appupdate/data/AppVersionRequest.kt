/*
 * Holds the JSON body of the version check, which Gson writes under the snake_case names in its
 * annotations. The top-level fields start with fixed platform, os and patch flags plus the device
 * SDK level read when the object is built. Callers fill the nested app and env objects through
 * their setters before sending.
 */
package cn.com.talletia.appupdate.data

import android.os.Build

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Description check new version request
 */
class AppVersionRequest : Serializable {
    /**
     * 平台
     */
    @SerializedName("platform")
    var platform = 4

    /**
     * 平台的系统版本号（SDK_INT）
     */
    @SerializedName("sdk_ver")
    var sdkVer = Build.VERSION.SDK_INT.toString()

    /**
     * 系统类型
     */
    @SerializedName("os")
    var os = 2

    /**
     * 是否支持增量包
     */
    @SerializedName("patch_able")
    var patchAble = 1

    /**
     * Starts with a null appId, version code 0 and an empty package name until setAppId,
     * setVersionCode and setPackageName run.
     */
    @SerializedName("app")
    var app: AppInfo = AppInfo()

    @SerializedName("env")
    var env: Env = Env()

    class AppInfo {
        /**
         * 应用ID
         */
        @SerializedName("app_id")
        private var appId: String? = null

        /**
         * 版本码
         */
        @SerializedName("version_code")
        private var versionCode = 0

        /**
         * 包名
         */
        @SerializedName("package_name")
        private var packageName = ""

        fun setAppId(appId: String?) {
            this.appId = appId
        }

        fun setPackageName(packageName: String) {
            this.packageName = packageName
        }

        fun setVersionCode(versionCode: Int) {
            this.versionCode = versionCode
        }
    }

    class Env
    {
        // Sent as "1.0" unless setRnVer replaces it.
        @SerializedName("rn_ver")
        private var rnVer: String = "1.0"

        fun setRnVer(rn_ver:String) {
            rnVer = rn_ver
        }
    }
}
