package cn.com.talletia.router.work

/**
 * Plain class, not data: equals compares identity, so two instances with the same appId differ.
 * url defaults to "" yet may be null, so check both.
 */
class WorkApp(
    var serverId: String = "",
    var sceneId: String = "", //场景id
    var categoryId: String = "", //分类id
    var sceneName: String = "",
    var chName: String = "",
    var enName: String = "",
    var appId: String = "", //应用id
    var sysCode: String = "",
    var iconUrl: String = "",
    var versionId: String = "",
    var uacAppId: String = "", // UAC应用id
    var packageName: String = "", //应用包名
    var type: Int = 0, //应用类型
    var url: String? = "", //应用地址
    var publishTime: Long = 0L, //发布时间 时间戳
    var fileSize: Long = 0L, //文件大小
    var versionCode: Int = 0, //版本号
    var versionName: String? = null, // 版本名称
    var forceUpdate: Boolean = false, //是否强制更新
    var isPatch: Boolean = false,
    var md5: String? = null, //此应用的md5值
    var summary: String? = null, // 应用描述
    var enSummary: String? = null, // 应用英文描述
    var isEnSupport: Boolean = false, // 是否支持英文描述
    var isFaceRecognition: Boolean = false // 是否支持人脸识别
)
