package cn.com.talletia.router.html

import cn.com.talletia.framework.base.IBaseServiceInterface
import org.json.JSONObject

//APP服务中心路由收集路径
const val MODULE_NAME = "/cn_com_talletia_html2"
/**
 * Resolves to "/cn_com_talletia_html2/htmlService"; renaming MODULE_NAME changes this route path too.
 */
const val HTML_SERVICE = "$MODULE_NAME/htmlService"

/**
 * The three startHtmlActivity overloads are told apart only by their parameter types.
 */
interface IHtmlInterfce : IBaseServiceInterface {

    /**
     * 打开H5框架界面，指定打开某个服务
     */
    fun startHtmlActivity(serviceId: String, shareJson: JSONObject)

    /**
     * 打开H5框架界面，指定打开服务和入口
     */
    fun startHtmlActivity(shareJson: JSONObject, paramMap: MutableMap<String, String>)

    /**
     * 打开扫码结果处理界面
     */
    fun startScanResultActivity(url: String)

    /**
     * 打开服务门户的界面
     */
    fun startHtmlActivity(h5Params: H5WorkbenchParams)
}
