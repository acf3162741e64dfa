/*
 * Request parameters whose defaults give the system number, a mobile signing terminal and the GDPR
 * area.
 */
package cn.com.talletia.account.model

class PrivacyRequest(
        val systemNo: String = "SYSTEM_NO_PLACEHOLDER",//系统编号
        val signSourceTerminal: String = "mobile",  //用户签约来源终端
        val fromArea : String = "GDPR"  //协议类型
)
