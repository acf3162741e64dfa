/*
 * Serializable record for one decoration entry: id, medal icon and status, plus an optional
 * OpenViewInfo carrying a url, string params, an appId and a PersonZappInfoDetail.
 */
package cn.com.talletia.app.zteaccount.decoration

import java.io.Serializable

class DecorationInfo:Serializable {

    var id: String? = null
    private var remarkCn: String? = null
    private var empId: String? = null
    var medalIcon: String? = null
    private var remarkEn: String? = null
    var status: Int = 0
    var openView: OpenViewInfo? = null

    class OpenViewInfo : Serializable {
        var url: String? = null
        var param: Map<String, String>? = null
        var appId: String? = null
        var appInfo:PersonZappInfoDetail? = null
    }
}
