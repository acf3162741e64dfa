package cn.com.talletia.router.account.data

/**
 * 首页广告信息
 */
data class HomeAdvertiseInfo(
        var id           : Int? = null,
        var name         : String, //名称
        var picCn        : String, //中文图
        var picEn        : String, //英文图
        var startTime    : Long, //开始时间
        var endTime      : Long, //结束时间
        var urlCh        : String, //中文链接
        var urlEn        : String, //英文链接
        var versionName  : String, //版本号
        var versionId    : String, //版本id
        var status       : String,
        var createdBy    : String, //创建者
        var createdDate  : Long, //创建时间
        var lastUpdatedDate: Long, //更新时间
        var lastUpdatedBy: String, //更新者
        var enabledFlag  : String   //启用标志
)
