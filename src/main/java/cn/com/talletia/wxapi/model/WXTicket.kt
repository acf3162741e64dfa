/*
 * Holds the ticket response fields: error code, message and lifetime.
 */
package cn.com.talletia.wxapi.model

class WXTicket {
     var   errcode: Int = 0
     var   ticket: String = ""
     var   expires_in: Long = 0
     var   errmsg: String = ""
}
