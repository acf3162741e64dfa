/*
 * Carries device and application version details as a mutable bean: brand, model, device
 * identifier, current and previous application ids, client type and system version. Every string
 * field starts null and os starts at 0. toString prints every field and quotes the strings, so an
 * unset value appears as 'null'.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

/**
 * 功能描述:应用版本信息bean
 */
class AppVersionInfo {
    /**
     * 设备品牌
     */
    var device_brand: String? = null
    /**
     * 具体机型
     */
    var device_mode: String? = null
    /**
     * 设备唯一标识
     */
    var device_uuid: String? = null
    /**
     * 应用id
     */
    var id: String? = null
    /**
     * 客户端类型
     */
    var os = 0
    /**
     * 上一次应用id
     */
    var pre_id: String? = null
    /**
     * 系统版本
     */
    var sdk_ver: String? = null
    override fun toString(): String {
        return "AppVersionInfo{" +
                "device_brand='" + device_brand + '\''.toString() +
                ", device_mode='" + device_mode + '\''.toString() +
                ", device_uuid='" + device_uuid + '\''.toString() +
                ", id='" + id + '\''.toString() +
                ", os=" + os +
                ", pre_id='" + pre_id + '\''.toString() +
                ", sdk_ver='" + sdk_ver + '\''.toString() +
                '}'.toString()
    }
}
