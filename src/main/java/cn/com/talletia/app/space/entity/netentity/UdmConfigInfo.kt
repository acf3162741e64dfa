package cn.com.talletia.app.space.entity.netentity

/**
 * Every value is a String defaulting to empty. supportExts has to be split on commas, and
 * uploadSizeLimit parsed, before use.
 */
class UdmConfigInfo {

    //UDM 存储上传文件的根目录表识
    val accessKey: String = ""

    //UDM 下载验证码
    val verifyCode: String = ""

    //文件上传支持的后缀（逗号分隔）
    val supportExts: String = ""

    //单个文件最大限制
    val uploadSizeLimit: String = ""
}
