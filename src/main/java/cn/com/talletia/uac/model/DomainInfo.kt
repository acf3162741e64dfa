/*
 * Mutable domain record whose check time, resolution status and IP fields start as "Checking" and
 * whose selection flag starts false until assigned.
 */
package cn.com.talletia.uac.model

class DomainInfo {
    var areaEnName: String? = null
    var areaCnName: String? = null
    var areaName: String? = null
    var domainName: String = ""
    var domainCheckTime: String = "Checking"
    var domainAnalysisStatus: String = "Checking"
    var domainServerIp: String = "Checking"
    var domainClientIp: String = "Checking"
    var isDomainSelected: Boolean = false

}
