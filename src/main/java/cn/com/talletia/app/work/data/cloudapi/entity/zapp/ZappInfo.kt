/*
 * Plain data holder for one app-manager app module entry. Each text field reads back an empty
 * string instead of null, `appInfo` optionally carries the full detail record, and `toString`
 * prints every field on one line for logging.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

/**
 * @description 应用管理器应用模块
 */
class ZappInfo {
    /**
     * The getter turns a null backing value into "", so readers never get null even if the field
     * was written without Kotlin's null checks.
     */
    var id: String = ""
        get() = field ?: ""
    var sysCode: String = ""
        get() = field ?: ""
    var icon: String = ""
        get() = field ?: ""
    var chName: String = ""
        get() = field ?: ""
    var enName: String = ""
        get() = field ?: ""
    var chDesc: String = ""
        get() = field ?: ""
    var enDesc: String = ""
        get() = field ?: ""
    var appId: String = ""
        get() = field ?: ""
    var appInfo: ZappInfoDetail? = null
    /**
     * Stays 0 unless a value is assigned.
     */
    var isEnSupport = 0
    var faceRecognition = 0
    /**
     * `appInfo` is printed with its own `toString`. `ZappInfoDetail` does not override that, so it
     * appears as the default object text, or "null" when absent.
     */
    override fun toString(): String {
        return "ZappInfo{" +
                "id='" + id + '\'' +
                ", sysCode='" + sysCode + '\'' +
                ", icon='" + icon + '\'' +
                ", chName='" + chName + '\'' +
                ", enName='" + enName + '\'' +
                ", chDesc='" + chDesc + '\'' +
                ", enDesc='" + enDesc + '\'' +
                ", appId='" + appId + '\'' +
                ", appInfo=" + appInfo +
                ", isEnSupport=" + isEnSupport +
                ", faceRecognition=" + faceRecognition +
                '}'
    }
}
