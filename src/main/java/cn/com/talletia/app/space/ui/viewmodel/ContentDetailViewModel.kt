/*
 * Backs a wiki page detail screen. Each public method may first log a tracking event, then runs
 * one repository call inside launch or launchBackground from BaseViewModel. The result comes back
 * to the screen in one of two ways: posted to one of the MutableLiveData fields the screen
 * observes, or shown as a toast through the Context the caller passes in. The methods share no
 * state except those fields and the SpaceSettings values that getContentConfig writes, and no call
 * depends on another having run first.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.ContentDetailRepository
import cn.com.talletia.app.space.entity.dataentity.bridge.ContentTemplateBridgeInfo
import cn.com.talletia.app.space.entity.netentity.ContentAuthInfo
import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentFlowerInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.ContentTemplateInfo
import cn.com.talletia.app.space.utils.manager.SpaceSettings
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.JsonObject
import kotlin.Pair

/**
 * All network work goes through the injected repository. Every coroutine block ends by handing its
 * repository result back to launch or launchBackground, so that base-class helper receives the
 * outcome even when nothing is posted here.
 */
class ContentDetailViewModel(private val mContentDetailRepository: ContentDetailRepository) : BaseViewModel() {

    /**
     * Filled only by getContent; it keeps its previous value when a request does not succeed.
     */
    val contentInfo = MutableLiveData<ContentNodeInfo>()

    /**
     * Same type as contentInfo but filled only by getEditContent, so the reader view and the edit
     * view can observe separate streams.
     */
    val nodeInfo = MutableLiveData<ContentNodeInfo>()

    /**
     * Permission data for a page, posted by getContentAuth.
     */
    val authInfo = MutableLiveData<ContentAuthInfo>()

    /**
     * Like data posted by getContentFlower; setContentFlower and clearContentFlower do not touch
     * it, so observers see a new count only after getContentFlower runs again.
     */
    val flowerInfo = MutableLiveData<ContentFlowerInfo>()

    /**
     * Holds the created page together with the bridge info the caller passed in, so the observer
     * gets both in one value.
     */
    val templateInfo = MutableLiveData<Pair<ContentTemplateInfo, ContentTemplateBridgeInfo>>()

    /**
     * Only ever set to true, and only when the call in deleteContent succeeds; false is never
     * posted.
     */
    val deleted = MutableLiveData<Boolean>()

    /**
     * Boolean body of the successful checkIsMember response.
     */
    val memberStatus = MutableLiveData<Boolean>()

    /**
     * String body of the successful getRandomAdmin response.
     */
    val randomAdmin = MutableLiveData<String>()


    /**
     * 获取wiki页内容
     *
     * @param spaceId
     * @param contentId
     */
    fun getContent(spaceId: String, contentId: String) {
        // If getInstance returns null, the event is skipped and the request still runs. For
        // spaceId "s1" and contentId "c9", the payload is {"space_id":"s1","content_id":"c9"},
        // sent with the event code, a localized event name and the "/iCenter/Wiki/" path. Every
        // tracked method below builds the same payload.
        TrackAgentManager.getInstance()?.run {
            val eventName = BaseApp.instance.getString(R.string.track_page_get_content)
            val data = JsonObject()
            data.addProperty("space_id", spaceId)
            data.addProperty("content_id", contentId)
            addWithCustomDataTrackAgent(
                "Wiki_page_get",
                eventName,
                "/iCenter/Wiki/", data
            )
        }
        // The default launch is used with no fail or error handlers, so this method shows nothing
        // to the user when the request fails.
        launch {
            val data = mContentDetailRepository.getContentDetail(contentId)
            // postValue is used because the block may not run on the main thread; if several
            // values are posted before delivery, observers see only the last one.
            data.takeIf { it.isSuccess }?.run { contentInfo.postValue(data.bo) }
            data
        }
    }


    /**
     * 加载需要修改的wiki内容
     *
     * @param context
     * @param spaceId
     * @param contentId 需要编辑的wiki页id
     */
    fun getEditContent(context: Context, spaceId: String, contentId: String) {
        TrackAgentManager.getInstance()?.run {
            val eventName = BaseApp.instance.getString(R.string.track_page_get_edit_page)
            val data = JsonObject()
            data.addProperty("space_id", spaceId)
            data.addProperty("content_id", contentId)
            addWithCustomDataTrackAgent(
                "Wiki_page_get_edit_page",
                eventName,
                "/iCenter/Wiki/", data
            )
        }
        // The fail handler shows the message from its second argument directly. The error handler
        // picks a message from the connection state: if the system service is not a
        // ConnectivityManager or no network is active, hasNet is false and network_null is shown;
        // otherwise network_poor is shown.
        launch(fail = { _, message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }, error = {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetInfo = connectivityManager?.activeNetworkInfo
            val  hasNet = activeNetInfo?.isConnected ?:false
            if(hasNet){
                Toast.makeText(context,context.getString(R.string.network_poor), Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(context,context.getString(R.string.network_null), Toast.LENGTH_SHORT).show()
            }
        }) {
            // Unlike getContent, this request needs the space id as well as the content id.
            val data = mContentDetailRepository.getContentNode(spaceId, contentId)
            data.takeIf { it.isSuccess }?.run { nodeInfo.postValue(data.bo) }
            data
        }
    }

    /**
     * 获取wiki页的权限
     *
     * @param spaceId
     * @param contentId
     * @param parentPath
     */
    fun getContentAuth(spaceId: String, contentId: String, parentPath: String) {
        // Runs in the background with no user feedback; only a successful response updates
        // authInfo.
        launchBackground {
            val data = mContentDetailRepository.getContentAuth(spaceId, contentId, parentPath)
            data.takeIf { it.isSuccess }?.run {
                authInfo.postValue(data.bo)
            }
            data
        }
    }

    /**
     * 上报wiki访问计数
     *
     * @param spaceId
     * @param contentId
     */
    fun visitRecord(spaceId: String, contentId: String) {
        // The visit record's result is returned as is and never inspected here.
        launchBackground {
            mContentDetailRepository.recordContentVisit(spaceId, contentId)
        }
    }

    /**
     * 获取wiki页赞信息
     *
     * @param spaceId
     * @param contentId
     */
    fun getContentFlower(spaceId: String, contentId: String) {
        TrackAgentManager.getInstance()?.run {
            val eventName = BaseApp.instance.getString(R.string.track_page_get_praise)
            val data = JsonObject()
            data.addProperty("space_id", spaceId)
            data.addProperty("content_id", contentId)
            addWithCustomDataTrackAgent(
                "Wiki_page_get_praise",
                eventName,
                "/iCenter/Wiki/", data
            )
        }
        // Only a successful response is posted; on failure flowerInfo keeps its earlier value.
        launchBackground {
            val data = mContentDetailRepository.getPraiseInfo(spaceId, contentId)
            data.takeIf { it.isSuccess }?.run {
                flowerInfo.postValue(data.bo)
            }
            data
        }
    }

    /**
     * 点赞
     *
     * @param spaceId
     * @param contentId
     */
    fun setContentFlower(spaceId: String, contentId: String) {
        TrackAgentManager.getInstance()?.run {
            val eventName = BaseApp.instance.getString(R.string.track_page_add_praise)
            val data = JsonObject()
            data.addProperty("space_id", spaceId)
            data.addProperty("content_id", contentId)
            addWithCustomDataTrackAgent(
                "Wiki_page_add_praise",
                eventName,
                "/iCenter/Wiki/", data
            )
        }
        // Fire and forget: no toast, no LiveData update, and the result goes straight back to
        // launchBackground.
        launchBackground {
            mContentDetailRepository.addPraise(spaceId, contentId)
        }
    }

    /**
     * 取消点赞
     *
     * @param spaceId
     * @param contentId
     */
    fun clearContentFlower(spaceId: String, contentId: String) {
        TrackAgentManager.getInstance()?.run {
            val eventName = BaseApp.instance.getString(R.string.track_page_cancel_praise)
            val data = JsonObject()
            data.addProperty("space_id", spaceId)
            data.addProperty("content_id", contentId)
            addWithCustomDataTrackAgent(
                "Wiki_page_cancel_praise",
                eventName,
                "/iCenter/Wiki/", data
            )
        }
        // Mirrors setContentFlower; nothing here resets flowerInfo, so the screen has to refresh
        // it itself.
        launchBackground {
            mContentDetailRepository.cancelPraise(spaceId, contentId)
        }
    }

    /**
     * 转发到zmail
     *
     * @param context
     * @param spaceId
     * @param contentId
     * @param contactList
     * @param groupList
     * @param ccContactList
     * @param ccGroupList
     * @param emailTitle
     * @param postscript
     */
    fun forwardToZmail(
        context: Context,
        spaceId: String,
        contentId: String,
        contactList: Array<ContentContactInfo>?,
        groupList: Array<ContentGroupInfo>?,
        ccContactList: Array<ContentContactInfo>?,
        ccGroupList: Array<ContentGroupInfo>?,
        emailTitle: String?,
        postscript: String?
    ) {
        TrackAgentManager.getInstance()?.run {
            val eventName = BaseApp.instance.getString(R.string.track_page_forward_to_zmail)
            val data = JsonObject()
            data.addProperty("space_id", spaceId)
            data.addProperty("content_id", contentId)
            addWithCustomDataTrackAgent(
                "Wiki_page_forward_to_zmail",
                eventName,
                "/iCenter/Wiki/", data
            )
        }
        // Both fail and error show the same transfer_fail text, so the user cannot tell a server
        // rejection from a network problem.
        launch(fail = { _, _ ->
            Toast.makeText(context, context.getString(R.string.transfer_fail), Toast.LENGTH_SHORT)
                .show()
        }, error = {
            Toast.makeText(context, context.getString(R.string.transfer_fail), Toast.LENGTH_SHORT)
                .show()
        }) {
            val data = mContentDetailRepository.forwardContent(
                spaceId,
                contentId,
                contactList,
                groupList,
                ccContactList,
                ccGroupList,
                emailTitle,
                postscript
            )

            // The success toast is shown inside the coroutine block, with the Context given to
            // this method.
            data.takeIf { it.isSuccess }?.run {
                Toast.makeText(
                    context,
                    context.getString(R.string.transfer_success),
                    Toast.LENGTH_SHORT
                ).show()
            }
            data
        }
    }

    /**
     * 分享到moa
     *
     * @param context
     * @param spaceId
     * @param contentId
     * @param contactList
     * @param groupList
     */
    fun forwardToMoa(
        context: Context,
        spaceId: String,
        contentId: String,
        contactList: Array<ContentContactInfo>?,
        groupList: Array<ContentGroupInfo>?
    ) {
        TrackAgentManager.getInstance()?.run {
            val eventName = BaseApp.instance.getString(R.string.track_page_forward_to_moa)
            val data = JsonObject()
            data.addProperty("space_id", spaceId)
            data.addProperty("content_id", contentId)
            addWithCustomDataTrackAgent(
                "Wiki_page_forward_to_moa",
                eventName,
                "/iCenter/Wiki/", data
            )
        }
        launch(fail = { _, _ ->
            Toast.makeText(context, context.getString(R.string.transfer_fail), Toast.LENGTH_SHORT)
                .show()
        }, error = {
            Toast.makeText(context, context.getString(R.string.transfer_fail), Toast.LENGTH_SHORT)
                .show()
        }) {
            // The nullable contact and group arrays are passed to the repository unchanged.
            val data = mContentDetailRepository.shareContentLink(spaceId, contentId, contactList, groupList)

            data.takeIf { it.isSuccess }?.run {
                Toast.makeText(
                    context,
                    context.getString(R.string.transfer_success),
                    Toast.LENGTH_SHORT
                ).show()
            }
            data
        }
    }

    /**
     * 收藏wiki页
     *
     * @param context
     * @param spaceId
     * @param contentId
     * @param title
     * @param summary
     * @param createNo
     * @param source
     */
    fun collectContent(
        context: Context,
        spaceId: String,
        contentId: String,
        title: String?,
        summary: String?,
        createNo: String?,
        source: String?
    ) {
        TrackAgentManager.getInstance()?.run {
            val eventName = BaseApp.instance.getString(R.string.track_page_favorite)
            val data = JsonObject()
            data.addProperty("space_id", spaceId)
            data.addProperty("content_id", contentId)
            addWithCustomDataTrackAgent(
                "Wiki_page_favorite",
                eventName,
                "/iCenter/Wiki/", data
            )
        }
        // On failure or error, the same collect_fail toast is shown; on success, collect_success
        // is shown. The nullable title, summary, createNo and source are passed through without
        // checks.
        launch(fail = { _, _ ->
            Toast.makeText(context, context.getString(R.string.collect_fail), Toast.LENGTH_SHORT)
                .show()
        }, error = {
            Toast.makeText(context, context.getString(R.string.collect_fail), Toast.LENGTH_SHORT)
                .show()
        }) {
            val data =
                mContentDetailRepository.collectContent(contentId, spaceId, title, summary, createNo, source)
            data.takeIf { it.isSuccess }?.run {
                Toast.makeText(
                    context,
                    context.getString(R.string.collect_success),
                    Toast.LENGTH_SHORT
                ).show()
            }
            data
        }
    }

    /**
     * 删除wiki页
     *
     * @param context
     * @param spaceId
     * @param contentId
     */
    fun deleteContent(context: Context, spaceId: String,contentId: String) {
        TrackAgentManager.getInstance()?.run {
            val eventName = BaseApp.instance.getString(R.string.track_page_delete)
            val data = JsonObject()
            data.addProperty("space_id", spaceId)
            data.addProperty("content_id", contentId)
            addWithCustomDataTrackAgent(
                "Wiki_page_delete",
                eventName,
                "/iCenter/Wiki/", data
            )
        }
        // The fail and error handlers show the same content_delete_fail toast, and the screen
        // reacts to a success only through the deleted field.
        launch(fail = { _, _ ->
            Toast.makeText(context, context.getString(R.string.content_delete_fail), Toast.LENGTH_SHORT).show()
        }, error = {
            Toast.makeText(context, context.getString(R.string.content_delete_fail), Toast.LENGTH_SHORT).show()
        }) {
            val data = mContentDetailRepository.getContentNodeInfo(spaceId, contentId)
            // A response that does not succeed leaves deleted untouched rather than posting false.
            data.takeIf { it.isSuccess }?.run { deleted.postValue(true) }
            data
        }
    }

    /**
     * 获取wiki模板内容信息
     *
     * @param context
     * @param info
     * @param spaceId
     * @param contentId
     */
    fun getTemplateInfo(
        context: Context,
        info: ContentTemplateBridgeInfo,
        spaceId: String,
        contentId: String
    ) {
        TrackAgentManager.getInstance()?.run {
            val eventName = BaseApp.instance.getString(R.string.track_page_get_template)
            val data = JsonObject()
            data.addProperty("space_id", spaceId)
            data.addProperty("content_id", contentId)
            addWithCustomDataTrackAgent(
                "Wiki_page_get_template",
                eventName,
                "/iCenter/Wiki/", data
            )
        }
        // Same error handling as getEditContent: fail shows the returned message, error chooses
        // between network_poor and network_null from the connection state.
        launch(fail = { _, message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }, error = {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetInfo = connectivityManager?.activeNetworkInfo
            val  hasNet = activeNetInfo?.isConnected ?:false
            if(hasNet){
                Toast.makeText(context,context.getString(R.string.network_poor), Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(context,context.getString(R.string.network_null), Toast.LENGTH_SHORT).show()
            }
        }) {
            // Only the template id and title are taken from the bridge info; contentId is used for
            // tracking only.
            val data = mContentDetailRepository.createPageFromTemplate(
                info.templateId,
                spaceId,
                info.title
            )
            data.takeIf { it.isSuccess }?.run {
                // The non-null assertion on bo means a successful response with no body throws
                // here instead of posting.
                templateInfo.postValue(Pair(data.bo!!, info))
            }
            data
        }
    }

    /**
     * 检查成员权限
     *
     * @param spaceId
     */
    fun checkIsMember(spaceId: String) {
        // Failure is silent; memberStatus keeps whatever it last held.
        launchBackground {
            val data = mContentDetailRepository.checkFavorite(spaceId)
            data.takeIf { data.isSuccess }?.run {
                memberStatus.postValue(data.bo)
            }
            data
        }
    }

    /**
     * 获取随机管理员
     *
     * @param employeeNo
     * @param spaceId
     * @param contentId
     * @param parentPath
     */
    fun getRandomAdmin(
        employeeNo: String?,
        spaceId: String,
        contentId: String,
        parentPath: String?
    ) {
        // employeeNo and parentPath may be null and are forwarded as they are.
        launchBackground {
            val data = mContentDetailRepository.getContentLink(employeeNo, spaceId, contentId, parentPath)
            data.takeIf { data.isSuccess }?.run {
                randomAdmin.postValue(data.bo)
            }
            data
        }
    }

    /**
     * 获取wiki页配置
     */
    fun getContentConfig() {
        launchBackground {
            val data = mContentDetailRepository.getContentConfig()
            // Both success and a non-null body are required before SpaceSettings is written, so
            // the bo!! calls below cannot fail.
            data.takeIf {
                it.isSuccess && it.bo != null
            }?.run {
                SpaceSettings.cacheSize = bo!!.treeDepth
                SpaceSettings.defaultUrl = bo!!.spaceSecurityLink
            }
            // This second request runs after the first one even if the first failed, and its
            // result is not returned. It writes two more SpaceSettings values only when it
            // succeeds with a body.
            mContentDetailRepository.getUdmConfig().takeIf { it.isSuccess && it.bo != null }?.run {
                SpaceSettings.basePath = bo!!.accessKey
                SpaceSettings.wikiKey = bo!!.verifyCode
            }
            // Only the first request's result goes back to launchBackground, so a failure of the
            // second request is not reported through it.
            data
        }
    }

}
