/*
 * Serializable holder of one employee's office location, pairing country, province and city codes
 * with their display names, plus a detailed address. Every field is nullable and starts as null.
 */
package cn.com.talletia.router.officelocation

import java.io.Serializable

/**
 *@desc  位置信息
 */
class OfficeLocationInfo: Serializable {
    var employeeShortId:String? = null // 目标用户
    var countryCode:String? = null // 国家code
    var provinceCode:String? = null // 省份code
    var cityCode:String? = null // 城市code
    var detailLocation:String? = null // 详细地址

    var countryName:String? = null // 国家name
    var provinceName:String? = null // 省份name
    var cityName:String? = null // 城市name
    /**
     * Lists all eight fields for logging. A field that was never set prints as "null".
     */
    override fun toString(): String {
        return "OfficeLocationInfo(employeeShortId=$employeeShortId, countryCode=$countryCode, provinceCode=$provinceCode, cityCode=$cityCode, detailLocation=$detailLocation, countryName=$countryName, provinceName=$provinceName, cityName=$cityName)"
    }

}
