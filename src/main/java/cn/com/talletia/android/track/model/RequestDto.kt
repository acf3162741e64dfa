package cn.com.talletia.android.track.model

import com.google.gson.JsonObject

/**
 * One hop of a traced http request, as built by TrackHelper and sent in the pinpoint headers.
 * clone() is shallow: copies share the same apmBizKey object.
 */
class RequestDto : Cloneable {
    var httpTraceId: String? = null
    var httpSpanId: String? = null
    var httpParentSpanId: String? = null
    var nextSpanId: String? = null
    var httpFlags: String? = null
    var method: String? = null
    var httpParentApplicationName: String? = null
    var httpParentApplicationType: String? = null
    var agentId: String? = null
    var agentStartTime: Long = 0
    var applicationName: String? = null
    var applicationServiceType: String? = null
    var businessID: String? = null
    var eventTag: String? = null
    var eventId: String? = null
    var eventPath: String? = null
    var empNo: String? = null
    var systemCode: String? = null
    var apmBizKey: JsonObject? = null
    var statusCode: Int = 0
    var msg: String? = null
    var retCode: String? = null

    public override fun clone(): Any = super.clone()
}
