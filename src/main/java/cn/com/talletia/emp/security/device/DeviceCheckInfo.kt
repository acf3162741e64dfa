package cn.com.talletia.emp.security.device

import com.google.gson.annotations.SerializedName

/**
 * 检查设备响应
 */
public class DeviceCheckInfo {
    /**
     * 设备状态, 0-正常, 1-解绑, -1-未知, -1111-检测过程中出现问题
     * @see DeviceCheckInfo.EnumDeviceState
     */
    public val status: Int
        get() = _status
    /**
     * Starts at 0, which isNormal reads as NORMAL, so an instance whose status is never set counts
     * as normal. A value outside the enum makes all three checks return false.
     */
    private var _status: Int = 0

    /**
     * 解绑地址
     */
    @SerializedName("unbind_url")
    public var unbindUrl: String? = null
        /**
         * No code here assigns it, so it only gets a value when the response JSON is parsed.
         */
        private set

    /**
     * 设备状态
     */
    public enum class EnumDeviceState(public val state: Int) {
        NORMAL(0),
        UNBINDING(1),
        UNKNOWN(-1),
        ERROR(-1111)
        ;
    }

    /**
     * 判断设备状态是否正常
     * @return
     * - true 正常
     * - false 其他状态
     */
    public fun isNormal(): Boolean {
        return EnumDeviceState.NORMAL.state == _status
    }

    /**
     * 是否是解绑状态
     * @return
     * - true 解绑
     * - false 其他（正常、未知或检测出错）
     */
    public fun isUnbinding(): Boolean {
        return EnumDeviceState.UNBINDING.state == _status
    }

    /**
     * 是否是未知状态
     * @return
     * - true 未知
     * - false 其他（正常、解绑或检测出错）
     */
    public fun isUnknown(): Boolean {
        return EnumDeviceState.UNKNOWN.state == _status
    }


    public override fun toString(): String {
        return "DeviceCheckInfo{" +
                "status=" + _status +
                '}'
    }

}
