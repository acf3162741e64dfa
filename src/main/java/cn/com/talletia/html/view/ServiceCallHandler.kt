/*
 * Contract through which requests from a web page reach the native host, covering top bar changes,
 * page navigation, refresh, chats, avatars and watermarks. Most callbacks take a single parameter
 * bean that holds the request data, while onDismiss and onRefresh take none and onMessage takes a
 * plain string. The interface fixes no order in which the callbacks are called. Replies go back
 * through respond, which pairs a ServiceResponse with the jsbridge CallBackFunction handed over
 * with the request.
 */
package cn.com.talletia.html.view

import cn.com.talletia.html.bean.CreateTaskParam
import cn.com.talletia.html.bean.GetWartermarkParam
import cn.com.talletia.html.bean.NativeBtConfigParam
import cn.com.talletia.html.bean.OpenContentParam
import cn.com.talletia.html.bean.ServiceClosePage
import cn.com.talletia.html.bean.ServiceGoBack
import cn.com.talletia.html.bean.ServiceNewPage
import cn.com.talletia.html.bean.ServiceResponse
import cn.com.talletia.html.bean.SingleChatParam
import cn.com.talletia.html.bean.SpaceDetailParam
import cn.com.talletia.html.bean.TopBarBt
import cn.com.talletia.html.bean.TopBarSet
import cn.com.talletia.html.bean.TopBarUpdate
import cn.com.talletia.html.bean.TopBarVisibleParam
import cn.com.talletia.html.bean.UserAvatarParam

import com.github.lzyzsd.jsbridge.CallBackFunction

interface ServiceCallHandler {

    /**
     * 收到message
     */
    fun onMessage(message: String)

    /**
     * topbar按钮
     */
    fun onTopBarButtons(buttons:List<TopBarBt>)

    /**
     * topbar更新
     */
    fun onTopBarUpdate(param: TopBarUpdate)

    /**
     * 返回app-layout-new-page
     */
    fun onNewPage(param: ServiceNewPage)

    /**
     * 返回app-layout-close-page
     */
    fun onClosePage(param: ServiceClosePage?)

    /**
     * 返回app-layout-go-back
     */
    fun onGoBack(param: ServiceGoBack?)

    fun onDismiss()

    /**
     * 刷新
     */
    fun onRefresh()

    /**
     * 设置右侧按钮
     */
    fun onNativeBtConfig(param: NativeBtConfigParam)

    /**
     * 设置topbar显示
     */
    fun onTopBarVisible(param: TopBarVisibleParam)

    /**
     * 设置topbar
     */
    fun onTopBarSet(param: TopBarSet)

    /**
     * 发起创建日程H5页面
     */
    fun onCreateTask(param: CreateTaskParam)

    /**
     *  跳转到群聊界面接口
     */
    fun onSpaceDetail(param: SpaceDetailParam)

    /**
     *  跳转到单聊界面接口
     */
    fun onSingleChat(param: SingleChatParam)

    /**
     * 打开新窗口接口
     */
    fun onOpenContent(param: OpenContentParam)

    /**
     * 通过用户账号id批量获取流量头像
     */
    fun onUserAvatar(param: UserAvatarParam)

    /**
     * Receives the watermark request as a GetWartermarkParam, the same way the other request
     * callbacks receive their beans.
     */
    fun onGetWatermark(param: GetWartermarkParam)

    /**
     * Generic in T, so one method can return a ServiceResponse with any payload type through the
     * callback that arrived with the request.
     */
    fun <T> respond(callback: CallBackFunction, response: ServiceResponse<T>)
}
