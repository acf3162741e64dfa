/*
 * Holds the tracking SDK's shared settings: server base URLs, app flavor names, path suffixes for
 * each report type, local file names for saved data, event type labels and SDK identity strings.
 * The const values are fixed at compile time. The var fields are global state that any caller can
 * reassign at runtime, including the send policy, the Wi-Fi-only upload flag, the GPS flag, the
 * session continuation time and the debug settings.
 */
package cn.com.talletia.android.track.constants

import android.os.Environment
import cn.com.talletia.android.track.TrackAgent

object TrackConstants {
    const val LOG_TAG = "Track-Agent"

    const val ICENTER_TRACK_URL = "https://track.example/itpdcs/"

    const val CTYUN_TRACK_URL = "https://cloud-track.example/itpdcs/"

    const val SUBCONTRACTOR_TRACK_URL = "https://track.example/itpdcs/"

    const val SUBCONTRACTOR_TRACK_TEST_URL = "https://10.5.19.120/itpdcs/"

    const val TRACK_VER = "3.0.0"
    const val UI_TRACK_PATH = "tingyun"
    const val EVENT_TRACK_PATH = "mobile"

    /**
     * There is one file name for each of five report kinds (page, event, request, login, error),
     * and the same five kinds have path suffixes below.
     */
    const val SAVE_FILE_PAGE = "pagedata.txt"
    const val SAVE_FILE_EVENT = "eventdata.txt"
    const val SAVE_FILE_REQUEST = "requestdata.txt"
    const val SAVE_FILE_LOGIN = "logindata.txt"
    const val SAVE_FILE_ERROR = "errordata.txt"

    const val ERROR_TYPE = "error_type"
    const val ERROR_TYPE_CRASH = "crash"
    const val ERROR_TYPE_ERROR = "error"

    const val PAGE_URL = "/page"
    const val EVENT_URL = "/event"
    const val REQUEST_URL = "/xhr"
    const val LOGIN_URL = "/login"
    const val ERROR_URL = "/error"
    const val CONFIG_URL = "/pushpolicyquery"
    const val PARAMETER_URL = "/getAllparameters"
    const val USINGLOG_URL = "/usinglog"

    const val TRACK_DIR = "/.track/"

    const val UI_PATH = "/pinpoint"

    /**
     * Evaluated once, when the object is first initialized, by calling
     * Environment.getExternalStorageDirectory(), so later storage changes are not reflected.
     */
    val SDCARD_PATH = Environment.getExternalStorageDirectory().absolutePath

    const val ICENTER_APPFLAVOR = "icenter"
    const val CTYUN_APPFLAVOR = "ctyun"
    const val SUBCONTRACTOR_APPFLAVOR = "subcontractor"

    /**
     * 1024 * 1024 = 1048576 is computed as an Int and then converted to Long.
     */
    var defaultFileSize = (1024 * 1024).toLong()
    const val EVENT_TYPE_VIEW = "view"
    const val EVENT_TYPE_CUSTOM = "custom"
    const val EVENT_TYPE_LOGIN = "login"
    const val EVENT_TYPE_ERROR = "error"
    const val EVENT_TYPE_REQUEST = "req_server"
    const val CONTENT_TYPE = "application/json"

    var fileSep = "@_@"

    /**
     * Each backslash escapes the dollar sign, so these values hold literal text such as
     * ${sdk.version} rather than being Kotlin string templates.
     */
    var SDK_VERSION = "\${sdk.version}"
    var SDK_SECURITY_LEVEL = "0"
    var SDK_POS_NAME = "\${sdk.pos.name}"
    var SDK_CSR_ALIAS = "\${sdk.csr.alias}"
    var SDK_HTTPS_DN = "\${sdk.https.dn}"

    var LIB_NAME = "AcmeAndroid-Track"
    var LIB_VERSION = "1.0.0"

    /**
     * 发送策略：在WIFI下发送
     */
    var mUpdateOnlyWifi = true

    /**
     * * 发送策略
     */
    var mReportPolicy = TrackAgent.SendPolicy.POST_NOW


    /**
     * * gps 策略：true 表示提供经纬度，false表示不提供。
     */
    var mProvideGPSData = false

    /**
     * 30000 milliseconds is 30 seconds.
     */
    var kContinueSessionMillis: Long = 30000

    var DebugEnabled = true

    var DebugLevel = TrackAgent.LogLevel.Debug
}
