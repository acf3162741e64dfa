/*
 * Carries the JSON body for the device check. Gson reads the private fields, so their names and
 * SerializedName keys set the wire format.
 */
package cn.com.talletia.emp.security.device.http

import com.google.gson.annotations.SerializedName

/**
 * 检测设备的请求体参数
 */
internal class DeviceCheckRequest(
    private val source: Int = 1,
    private val os: Int = 2,
    @SerializedName("android_id")
    private val androidId: String? = "",
    @SerializedName("device_id")
    private val deviceId: String? = "",
    @SerializedName("device_num")
    private val deviceNum: String? = ""
) {

    /**
     * Compares all five fields by value, and a null id field equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceCheckRequest) return false
        return (this.source == other.source
                && this.os == other.os
                && this.androidId == other.androidId
                && this.deviceId == other.deviceId
                && this.deviceNum == other.deviceNum)
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash: with the default source 1 and os 2 the prefix is
        // 31*1+2 = 33, and each null id adds 0.
        var result = source
        result = 31 * result + os
        result = 31 * result + (androidId?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (deviceNum?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeviceCheckRequest(" +
                "source=" + source +
                ", os=" + os +
                ", androidId=" + androidId +
                ", deviceId=" + deviceId +
                ", deviceNum=" + deviceNum +
                ")"
    }
}
