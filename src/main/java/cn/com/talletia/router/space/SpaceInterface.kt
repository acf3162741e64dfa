/*
 * Declares the space module's service contract. Other modules use it to open wiki, log and space
 * detail screens, open a comment box, share wiki notifications, and get the space fragments to
 * embed in an Activity.
 */
package cn.com.talletia.router.space

import android.content.Context

import cn.com.talletia.framework.base.IBaseServiceInterface

import me.yokeyword.fragmentation.ISupportFragment

import org.json.JSONObject

/**
 * There are two openWiKiUri overloads. One takes explicit space and content ids plus an
 * EnumWikiSource, and the other takes a shared JSON object. The parent fields of wikiComment
 * default to empty strings, so callers may omit them.
 */
interface SpaceInterface : IBaseServiceInterface {

    /**
     * 空间发现
     *
     * @param context
     * @param spaceId
     */
    fun openWiKiUri(context: Context, spaceId: String, contentId: String, source: EnumWikiSource)
    /**
     * 发现Space日志
     */
    fun openDevUri(context: Context, spaceId: String, contentId: String)

    /**
     * 空间wiki详情
     *
     */
    fun openWiKiUri(context: Context,shareJson: JSONObject)

    /**
     * 打开空间详情
     *
     */
    fun openSpaceDetail(context: Context, spaceId: String)

    /**
     * 根据spaceId contentId ,打开空间评论框
     *
     */
    fun wikiComment(context: Context, spaceId: String, contentId: String, parentId: String = "", parentEmpNo: String ="", parentEmpName: String = "")

    /**
     * 在消息栏中分享接收到的 Wiki 通知，这是被动式的分享
     *
     * @param messageList 需要被分享
     */
    fun shareMessageNotify(messageList: MutableList<String>)

    /**
     * 获取空间整个页面的根Fragment,方便添加到Activity中
     *
     * @return
     */
    fun getSpaceMainFragment(index : Int) : ISupportFragment

    /**
     * 获取空间第一个Fragment.
     *
     * @return
     */
    fun getDiscoverSpaceMainFragment(): ISupportFragment
}
