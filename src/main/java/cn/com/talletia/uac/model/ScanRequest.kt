/*
 * Request body for a QR scan: account, dynamic code, QR text, token, scan time, an Other payload
 * and a device number, all nullable.
 */
package cn.com.talletia.uac.model

import com.google.gson.annotations.Expose

class ScanRequest {
    @Expose(deserialize = false, serialize = false)
    val serialVersionUID = -2373322888863831076L

    /**
     * crc校验后的simpleuid
     */
    var account: String? = null

    /**
     * 动态码code
     */
    var verifyCode: String? = null

    /**
     * 手机后台获取的字符串
     */
    var qrCode: String? = null

    /**
     * 校验。objId(客户端安装UAC后在初始化时就已经获取的，64位，可以唯一识别一个客户端安装)+applyCode(应用系统安装UAC时所获得的16位字符串)+webTicket(应用系统某个页面需要展现二维码时向UAC取得的32位字符串值)
     */
    var token: String? = null

    /**
     * 二维码对应的创建时间
     */
    var scanTime: String? = null

    /**
     * UAC为了不断扩大数据晶格，要求移动设备端每次将采集的相关信息在尾部带上。
     */
    var other: Other? = null

    /**
     * 可唯一标识手机，带入到sn码中
     */
    var deviceNumber: String? = null

}
