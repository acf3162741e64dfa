/*
 * Loads a space's details through the repository and publishes each outcome into its own LiveData
 * field for the UI to observe. A successful space-info load also starts the member and page count
 * request. The space-info and admin requests both treat code "8009" as a dissolved space: they
 * post a tip message, broadcast a dissolve event on the event bus, and overwrite the result code
 * with "0000" before returning the result. Following calls restore or remove, broadcasts the
 * change to both space and search listeners, and posts the requested follow flag back into
 * followState on any failure.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.SpaceRepository2
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceServiceBarInfo
import cn.com.talletia.app.space.entity.netentity.response.ResponseCode
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.framework.data.extension.otherwise
import cn.com.talletia.framework.data.extension.whenSuccess
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.search.SearchEnumEventType
import cn.com.talletia.router.search.SearchSpaceEvent
import com.google.gson.JsonObject

/**
 * 空间详情viewmodel
 */
class SpaceDetailViewModel constructor(mSpaceDetailRepository:SpaceRepository2): BaseViewModel() {
    /**
     * The single repository instance that every request in this view model goes through.
     */
    private val repository = mSpaceDetailRepository
    /** 空间信息 */
    val spaceInfo = MutableLiveData<SpaceInfo>()
    /** 服务栏目信息 */
    val serviceBars = MutableLiveData<List<SpaceServiceBarInfo>>()
    /** 用户在当前空间的状态 */
    val memberState = MutableLiveData<Boolean>()
    /** 空间管理员列表 */
    val memberList = MutableLiveData<List<SpaceMemberInfo>>()
    /** 用户有无查看空间页面权限 */
    val authHomeState = MutableLiveData<Boolean>()
    /** 空间成员和页面数量  <Int, Int> first:成员数量 second:页面数量 **/
    val memberAndPageCount = MutableLiveData<Pair<Int,Int>>()
    /** 关注空间返回状态 */
    val followState = MutableLiveData<Boolean>()
    /** 操作的提示信息 */
    val message = MutableLiveData<String>()

    /**
     * 获取空间信息
     * 成功:[spaceInfo]
     */
    fun loadSpaceBySpaceId(spaceId: String, contentId: String?, source: String) {
        // 上报空间详情进入埋点
        TrackAgentManager.getInstance()?.run {
            // The tracking event is built and sent only when getInstance returns non-null, because
            // of the safe-call run.
            val actionName = BaseApp.instance.getString(R.string.track_space_detail_enter)
            // The event parameters carry the space id, the nullable content id and the entry
            // source.
            val actionParam = JsonObject().apply {
                addProperty("space_id", spaceId)
                addProperty("content_id", contentId)
                addProperty("source", source)
            }
            addWithCustomDataTrackAgent("space_browser", actionName, "/iCenter/Space/", actionParam)
        }
        launch {
            val result = repository.getSpaceInfo(spaceId)
            if (result.isSuccess) {
                // The counts come from a separate launchBackground block, so memberAndPageCount is
                // posted independently of spaceInfo.
                getSpaceMemberAndPageCount(spaceId)//请求空间成员和页面的数量
                spaceInfo.postValue(result.bo)
            } else if (result.codeValue == "8009") {
                // 空间已解散
                message.postValue(BaseApp.instance.getString(R.string.tip_space_dissolved))
                ZTELiveEventBus.post(SpaceEvent(EnumEventType.SPACE_DISSOLVE, mapOf("spaceInfo" to SpaceInfo(spaceId))))
                // Once the dissolve tip and event are sent, the code is replaced with "0000", so
                // the returned result carries that code instead of "8009".
                result.code = ResponseCode("0000")
            }
            result
        }
    }

    /**
     * 获取空间服务栏目数据
     * 成功:[serviceBars]
     */
    fun getSpaceServiceInfo(spaceId: String) {
        launch {
            val result = repository.getServiceList(spaceId)
            result.whenSuccess {
                // Posts the services list from the body, which is null when the body itself is
                // null.
                serviceBars.postValue(it?.services)
            }
            result
        }
    }

    /**
     * 获取用户在当前空间的中的状态
     * 成功：[memberState]
     */
    fun isSpaceMember(spaceId: String) {
        launchBackground {
            val result = repository.checkSpaceStatus(spaceId)
            result.whenSuccess {
                // The status value is posted as is. On failure nothing is posted and memberState
                // keeps its previous value.
                memberState.postValue(it)
            }
            result
        }
    }

    /**
     *  获取空间管理员列表，并判断是否为空
     *  成功：[memberList]
     */
    fun getSpaceAdmins(spaceId: String) {
        launchBackground {
            val result = repository.getMembers(spaceId)
            // This checks the raw code string rather than isSuccess. A null or empty admin list
            // posts the no-admin message instead of the list.
            if (result.codeValue == "0000") {
                if (!result.bo.isNullOrEmpty()) {
                    memberList.postValue(result.bo)
                } else {
                    message.postValue(BaseApp.instance.getString(R.string.space_err_no_admin))//无管理员
                }
            } else if (result.codeValue == "8009") {
                // 空间已解散
                message.postValue(BaseApp.instance.getString(R.string.tip_space_dissolved))
                ZTELiveEventBus.post(SpaceEvent(EnumEventType.SPACE_DISSOLVE, mapOf("spaceInfo" to SpaceInfo(spaceId))))
                result.code = ResponseCode("0000")
            }
            result
        }
    }

    /**
     * 请求推荐的页面判断用户有无查看空间页面的权限
     * 成功:[authHomeState]
     */
    fun getAuthHomePage(spaceId: String) {
        launchBackground {
            val result = repository.getContentNode(spaceId)
            result.whenSuccess {
                // Only true is ever posted. A failed request leaves authHomeState unchanged.
                authHomeState.postValue(true)
            }
            result
        }
    }

    /**
     * 上报空间打开时间
     */
    fun updateSpaceLog(spaceId: String) {
        launchBackground {
            // The exitSpace result is the block's last expression.
            repository.exitSpace(spaceId)
        }
    }

    /**
     * 请求空间成员和页面的数量
     * 成功：[memberAndPageCount]
     */
    private fun getSpaceMemberAndPageCount(spaceId: String) {
        launchBackground {
            //请求空间成员数量
            val countRes = repository.getMemberCount(spaceId)
            //请求空间页面数量
            val pageRes = repository.getPageCount(spaceId)
            // Both requests must succeed, otherwise nothing is posted. Only countRes is returned
            // from the block.
            if (countRes.isSuccess && pageRes.isSuccess) {
                //没有获取到数据设置为1
                val count = countRes.bo?.get(0)?.count?.toInt() ?: 1

                //没有获取到数据设置为1
                val pageCount = pageRes.bo?.get(0)?.pageCount?.toInt() ?: 1

                // A page count of 0 is raised to 1, and a missing value already defaulted to 1
                // above. For example, a member count of 5 with a page count of 0 posts Pair(5, 1).
                memberAndPageCount.postValue(Pair(count, if (pageCount == 0) {
                    pageCount + 1
                } else {
                    pageCount
                }
                ))
            }
            countRes
        }
    }

    /**
     * 关注、收藏空间
     * follow [true] 关注空间  [false] 取消关注空间
     * 失败时:[followState]
     */
    fun followSpace(spaceId: String, follow: Boolean) {
        // Both the fail and error callbacks post the requested follow flag into followState.
        launchBackground(fail = { _, _ ->
            followState.postValue(follow)
        }, error = {
            followState.postValue(follow)
        }) {
            // When follow is false, restoreSpace is called. When follow is true, removeSpace is
            // called.
            val restoreRes = if (!follow) repository.restoreSpace(spaceId)
            else repository.removeSpace(spaceId)
            restoreRes.apply {
                whenSuccess{
                    // On success, the same spaceId and follow map is broadcast twice: once as a
                    // space event and once as a search event.
                    ZTELiveEventBus.post(SpaceEvent(EnumEventType.SPACE_FOLLOW,
                            mapOf("spaceId" to spaceId, "follow" to follow)))
                    ZTELiveEventBus.post(SearchSpaceEvent(SearchEnumEventType.SPACE_FOLLOW,
                            mapOf("spaceId" to spaceId, "follow" to follow)))
                } otherwise {
                    // A non-success result posts the requested flag, the same as the fail and
                    // error callbacks do.
                    followState.postValue(follow)
                }
            }
        }
    }
}
