/*
 * Mutable holder for an area record: codes, names, flags and ports as nullable strings, with
 * address defaulting to empty.
 */
package cn.com.talletia.uac.model

class DeployInfo {
    var id: String? = null
    var areaCode: String? = null
    var areaEnName: String? = null
    var areaCnName: String? = null
    var address: String = ""
    var enableFlag: String? = null
    var status: String? = null
    var httpPort: String? = null
    var httpsPort: String? = null
}
