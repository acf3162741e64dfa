/*
 * Loads a space's latest content in pages and publishes the results through three LiveData fields:
 * latestList, adminInfo and homePageAuth. getSpaceLatestList sends an analytics event, then
 * requests the page. When the first page comes back empty, or the server answers "0003", it calls
 * getSpaceAdmins instead of posting the list. getSpaceAdmins posts the first member together with
 * a permission flag. A "8009" answer shows a dissolved-space toast and broadcasts a dissolve
 * event. getAuthHomePage turns the content-node request into a yes/no pair and, on failure, shows
 * a message that depends on the network state.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.SpaceDetailRepository2
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceLatestInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse
import cn.com.talletia.app.space.entity.netentity.response.ResponseCode
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.framework.data.utils.TrackAgentManager

import com.google.gson.JsonObject

/**
 * 空间内容tab-最新viewModel
 * ClassName:SpaceDetailLatestViewModel
 *
 */
class SpaceDetailLatestViewModel(private val mSpaceDetailLatestRepository: SpaceDetailRepository2) : BaseViewModel() {

    /**
     * Only pages that are not first, or that are not empty, are posted here; an empty first page
     * leads to adminInfo instead.
     */
    val latestList = MutableLiveData<MutableList<SpaceLatestInfo>>()

    /**
     * 返回管理员信息以及手机号权限标识
     * pair.second=true 无手机号权限，false 有手机号权限
     */
    val adminInfo = MutableLiveData<Pair<SpaceMemberInfo?, Boolean>>()

    /**
     * 首页访问权限，first: 是否有权限，second: 首页节点信息
     */
    val homePageAuth = MutableLiveData<Pair<Boolean, ContentNodeInfo?>>()

    /**
     * 获取空间最新内容
     */
    fun getSpaceLatestList(
        context: Context?, spaceId: String,
        contentOffset: Int, docOffset: Int, limit: Int
    ) {
        //埋点
        TrackAgentManager.getInstance()?.let {
            val trackList = BaseApp.instance.getString(R.string.track_latest_list)
            // The analytics event carries only the space id and is skipped when
            // TrackAgentManager.getInstance() returns null.
            val jsonObject = JsonObject()
            jsonObject.addProperty("space_id", spaceId)
            it.addWithCustomDataTrackAgent(
                "Wiki_latest_list",
                trackList,
                "/iCenter/Wiki/",
                jsonObject
            )
        }

        launch {
            val response = mSpaceDetailLatestRepository.getLatestSpaces(spaceId, contentOffset, docOffset, limit)
            // A page counts as first only when both offsets are zero. For example, contentOffset 0
            // with docOffset 20 still posts the result, even when it is empty.
            if (response.codeValue == "0000") {
                //第一页且最新为空，查询管理员
                if (contentOffset == 0 && docOffset == 0 && response.bo.isNullOrEmpty()) {
                    getSpaceAdmins(context, spaceId, false)
                } else {
                    latestList.postValue(response.bo)
                    // Preloading runs after the list is posted, so the UI does not wait for it.
                    ContentCacheManager.preloadLatestContents(response.bo,spaceId)
                }
            } else if (response.codeValue == "0003") {
                //无手机号权限
                getSpaceAdmins(context, spaceId, true)
                // The code is rewritten to "0000" before the response is handed back to launch,
                // after the admin fallback has already started.
                response.code = ResponseCode("0000")
            }
            response
        }
    }

    /**
     * 获取空间管理员
     */
    private fun getSpaceAdmins(context: Context?, spaceId: String, noMobilePermission: Boolean) {
        launchBackground {
            val response = mSpaceDetailLatestRepository.getSpaceMembers(spaceId)
            if (response.codeValue == "0000") {
                //只取第一个管理员
                adminInfo.postValue(Pair(response.bo?.get(0), noMobilePermission))
            }else if(response.codeValue=="8009"){
                //空间已解散
                context?.let {
                    Toast.makeText(it,it.getString(R.string.tip_space_dissolved),Toast.LENGTH_SHORT).show()
                }
                // The event wraps a SpaceInfo built from the id alone, so listeners can identify
                // which space was dissolved.
                ZTELiveEventBus.post(
                    SpaceEvent(
                        EnumEventType.SPACE_DISSOLVE,
                        mapOf("spaceInfo" to SpaceInfo(spaceId)))
                )
            }
            response
        }
    }

    /**
     * 获取首页访问权限
     */
    fun getAuthHomePage(context: Context?, spaceId: String) {
        // The first lambda shows the message passed to it. The second lambda picks a toast by
        // network state.
        launch({ _, msg ->
            context?.let {
                Toast.makeText(it, msg, Toast.LENGTH_SHORT).show()
            }
        }, {
            val connectivityManager =
                BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // If the device is connected and the request still failed, a poor-network message is
            // shown; if there is no connection, or no ConnectivityManager, a no-network message is
            // shown.
            if (connectivityManager?.activeNetworkInfo?.isConnected == true) {
                context?.let {
                    val inHomePageTip = it.getString(R.string.network_poor)
                    Toast.makeText(it, inHomePageTip, Toast.LENGTH_SHORT).show()
                }
            } else {
                context?.let {
                    val inHomePageTip = it.getString(R.string.network_null)
                    Toast.makeText(it, inHomePageTip, Toast.LENGTH_SHORT).show()
                }
            }

        }) {
            val response = mSpaceDetailLatestRepository.getContentNode(spaceId)
            // 无权限
            response.takeIf { it.isSuccess }?.let {
                // Any response without isSuccess posts (false, null), and the node it carried is
                // dropped.
                homePageAuth.postValue(Pair(true, response.bo))
            } ?: run {
                homePageAuth.postValue(Pair(false, null))
            }
            response
        }
    }
}
