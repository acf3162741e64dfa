/*
 * Mutable holder for the settings passed when business code opens the service portal's H5 page;
 * every property has a default, so callers assign only the fields they need.
 */
package cn.com.talletia.router.html

/**
 * 说明：业务层跳转时,服务门户的参数
 */
class H5WorkbenchParams {
    var baseUrl: String = ""
    var title: String = ""
    var titleEn: String = ""
    var sysCode: String = ""
    var shareTitle: String = ""
    var shareTitleEn: String = ""
    var summary: String = ""
    var summaryEn: String = ""
    var originData: String = ""
    var spaceID: String = ""
    /**
     * Unlike the other strings, this one starts non-empty, so it keeps this value unless a caller
     * overwrites it.
     */
    var serviceID: String = "8023"
    var isMultiple = false
    var isTab = false
    var hideTitle = false
    var shareAble = true

    override fun toString(): String {
        return "H5WorkbenchParams(baseUrl='$baseUrl', title='$title', titleEn='$titleEn', sysCode='$sysCode', shareTitle='$shareTitle', shareTitleEn='$shareTitleEn', summary='$summary', summaryEn='$summaryEn', originData='$originData', spaceID='$spaceID', serviceID='$serviceID', isMultiple=$isMultiple, isTab=$isTab, hideTitle=$hideTitle)"
    }

}
