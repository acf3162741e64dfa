/*
 * Models the reply of the version check for Gson. code wraps a status text, bo carries the release
 * details and other is left untyped. code, bo and other have no annotations, so they bind to JSON
 * keys of the same names. Only some AppDetail fields have getters, and the rest are filled but not
 * exposed here. getSummary picks the Chinese or English release notes by the current language.
 */
package cn.com.talletia.appupdate.data

import cn.com.talletia.framework.data.utils.LanguageUtils

import com.google.gson.annotations.SerializedName

/**
* @Description check new version response
*/
class AppVersionResponse {
    /**
     * 响应码
     */
    var code: Code2? = null

    /**
     * 响应体
     */
    var bo: AppDetail? = null

    /**
     * 其他描述
     */
    var other: Any? = null

    /**
     * Gson sets the private value by reflection, so it stays null when the reply has no such key.
     */
    class Code2 {
        /**
         * 响应码描述
         */
        private var value: String? = null
        fun getValue(): String? {
            return value
        }
    }

    /**
     * Any key missing from the JSON keeps its initializer, which is 0 for numbers and null for
     * strings.
     */
    class AppDetail {
        /**
         * 版本ID
         */
        @SerializedName("id")
        private var id: String? = null

        /**
         * 应用ID
         */
        @SerializedName("app_id")
        private var appId: String? = null

        /**
         * 应用名称
         */
        @SerializedName("app_name")
        private var appName: String? = null

        /**
         * Has no getter, so like appIcon, appSchema or size it is only deserialized.
         */
        @SerializedName("app_name_en")
        private var appNameEn: String? = null

        /**
         * 应用包名
         */
        @SerializedName("package_name")
        private var packageName: String? = null

        /**
         * 应用图标
         */
        @SerializedName("app_icon")
        private var appIcon: String? = null

        /**
         * 应用类型
         */
        @SerializedName("app_type")
        private var appType = 0

        /**
         * 支持的平台
         */
        @SerializedName("platform")
        private var platform = 0

        /**
         * 发布时间
         */
        @SerializedName("publish_time")
        private var publishTime: Long = 0

        /**
         * 服务器版本码
         */
        @SerializedName("version_code")
        private var versionCode = 0

        /**
         * 服务器版本名称
         */
        @SerializedName("version_name")
        private var versionName: String? = null

        /**
         * Kept as the raw integer from the server and handed out unchanged by getIsPatch.
         */
        @SerializedName("is_patch")
        private var isPatch = 0

        /**
         * 下载地址
         */
        @SerializedName("url")
        private var url: String? = null

        /**
         * md5
         */
        @SerializedName("md5")
        private var md5: String? = null

        /**
         * 是否强制更新
         */
        @SerializedName("force_upgrade")
        private var forceUpgrade = 0

        /**
         * 应用schema
         */
        @SerializedName("app_schema")
        private var appSchema: String? = null

        /**
         * 点击进入到指定界面的跳转的连接
         */
        @SerializedName("app_schema_url")
        private var appSchemaUrl: String? = null

        /**
         * 更新描述内容
         */
        @SerializedName("summary")
        private var summary: String? = null

        /**
         * 英文版更新描述内容
         */
        @SerializedName("summary_en")
        private var summaryEn: String? = null

        /**
         * 文件大小字节
         */
        @SerializedName("size")
        private var size: Long = 0
        fun getId(): String? {
            return id
        }

        fun getAppId(): String? {
            return appId
        }

        fun getVersionCode(): Int {
            return versionCode
        }

        fun getVersionName(): String? {
            return versionName
        }

        fun getUrl(): String? {
            return url
        }

        /**
         * Returns the raw integer, and this class gives its values no meaning.
         */
        fun getForceUpgrade(): Int {
            return forceUpgrade
        }

        fun getIsPatch(): Int {
            return isPatch
        }

        /**
         * Never returns null. With summary set but summary_en absent, a non-Chinese locale gets ""
         * and not the Chinese text.
         */
        fun getSummary(): String {
            return if (LanguageUtils.isSimplifiedChinese()) {
                summary ?: ""
            } else {
                summaryEn ?: ""
            }
        }
    }
}
