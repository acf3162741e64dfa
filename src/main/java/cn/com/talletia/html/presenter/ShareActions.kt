package cn.com.talletia.html.presenter

import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.html.bean.ForwardInfo
import cn.com.talletia.router.html.H5WorkbenchParams

/**
 * Actions the H5 page calls: forward a card to chosen people or groups, and prepare picked images.
 */
interface ShareActions {

    /**
     * H5分享，收集参数，构造model,并且发送请求
     * @param params H5 push 的跳转参数
     * @param info H5 分享的信息
     * @param titleWeb 此参数负责跳转页面的卡片的标题
     * @param webViewUrl 分享时的跳转页面的url，需要拼接地址
     * @param result 分享的目标，可以是多个人员或者群组
     * */
    fun forward(
            params: H5WorkbenchParams?,
            info: ForwardInfo?,
            titleWeb: String,
            webViewUrl: String,
            result: ArrayList<ElectionResultParcelable>
    )

    fun processImages(images: ArrayList<ImageItem>, localResUrl: String)
}
