package cn.com.talletia.router.appupdate

import com.google.gson.annotations.SerializedName

/**
 * RN更新实体类
 */
class RNConfig {

    /**
     * 服务端配置的应用中文名称
     */
    @SerializedName("app_name")
    var appName: String? = null
    /**
     * 服务端配置的应用英文名称
     */
    @SerializedName("app_name_en")
    var appNameEn: String? = null
    /**
     * 下载完整包所需要的支持的最小android系统版本，1.0.0.0
     *
     */
    @SerializedName("min_sdk_ver")
    var minSdkVer: String? = null
    /**
     * 所服务的操作系统种类
     */
    @SerializedName("os")
    var os: Int = 0
    /**
     * 服务端配置的应用包名
     */
    @SerializedName("package_name")
    var packageName: String? = null
    /**
     * 当前最新版本的version code
     */
    @SerializedName("version_code")
    var versionCode: Int = 0
    /**
     * 远端最新版本的版本号，1.0.0.0
     */
    @SerializedName("version_name")
    var versionName: String? = null
}
