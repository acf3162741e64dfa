/*
 * Status fields of a response; every field defaults to an empty string.
 */
package cn.com.talletia.router.urltransit.data

data class ResponseCode(var code: String = "", var requestId: String = "", var msg: String = "", var msgId: String = "")
