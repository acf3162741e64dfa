/*
 * Nullable string fields carried as ScanRequest.other; numeric-looking values such as count and
 * the times are kept as text.
 */
package cn.com.talletia.uac.model

class Other {
    var scanTotalTime: String? = null

    var mobileStartTime: String? = null

    var mobileCurTime: String? = null

    var encryptSn: String? = null

    var encryptNum: String? = null

    var curDynValue: String? = null

    var count: String? = null

    var serverTime //服务器当前时间
            : String? = null

    /**
     * seed码
     */
    var seed: String? = null

    var androidId: String? = null
    var deviceNum: String? = null

}
