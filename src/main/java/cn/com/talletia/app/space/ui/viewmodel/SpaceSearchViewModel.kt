/*
 * Searches spaces by keyword through the repository and publishes the results as LiveData for the
 * UI to observe. A successful search posts the space list first. It then gathers the non-null
 * space ids and starts two separate background requests, one for member counts and one for page
 * counts, and each posts its own list when it succeeds. Following or unfollowing a space also goes
 * through the repository: success broadcasts a SpaceEvent on the event bus, and any other result
 * posts the requested pair to followState. Every LiveData here is set with postValue, which may be
 * called off the main thread.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.space.data.repository.SpaceSearchRepository
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.event.SpaceEvent

/**
 * 空间搜索视图模型类
 *
 * 继承自BaseViewModel，用于处理空间搜索相关的业务逻辑
 * 主要包括：搜索空间列表、获取空间成员数量、获取空间内容数量、关注/取消关注空间等功能
 *
 * @param mSpaceSearchRepository 空间搜索仓库实例，用于执行数据请求操作
 */
class SpaceSearchViewModel(
    private val mSpaceSearchRepository: SpaceSearchRepository,
) : BaseViewModel() {

    // 空间列表LiveData，用于存储搜索到的空间数据
    val spaceList = MutableLiveData<List<SpaceInfo>>()

    // 空间成员数量LiveData，用于存储空间的成员数量信息
    val memberCountList = MutableLiveData<List<SpaceMemberCountInfo>>()

    // 空间内容数量LiveData，用于存储空间的页面数量信息
    val pageCountList = MutableLiveData<List<SpacePageCountInfo>>()

    // 关注状态变化LiveData，记录空间id和是否关注的状态
    val followState = MutableLiveData<Pair<String, Boolean>>()

    /**
     * 搜索空间
     *
     * 根据关键字搜索空间，结果非空时加载空间成员数量和页面数量信息
     *
     * @param keyword 搜索关键字
     */
    fun searchMySpace(keyword: String) {
        launch {
            // The !! throws NullPointerException when the repository returns null, before any
            // LiveData is posted.
            val response = mSpaceSearchRepository.searchSpaces(keyword)!!
            if (response.isSuccess) {
                // 更新空间列表
                spaceList.postValue(response.bo)
                // bo is posted even when it is null or empty, and a null list counts as size 0, so
                // neither count request starts in that case. Example: three spaces where one has a
                // null id give a two-id list to both requests.
                if ((response.bo?.size ?: 0) > 0) {
                    // 加载对应空间的成员数量和页面数量
                    response.bo?.mapNotNull { it.id }?.let { spaceIds ->
                        getSpaceMemberCount(spaceIds)
                        // Both count requests get the same id list, and each posts its result on
                        // its own.
                        getSpacePageCount(spaceIds)
                    }
                }
            }
            // The response is the block's last expression, so launch receives it even when
            // isSuccess is false.
            response
        }
    }

    /**
     * 加载空间成员数量信息
     *
     * 根据空间id列表获取相关的成员数量统计信息
     *
     * @param spaceIds 空间id列表
     */
    private fun getSpaceMemberCount(spaceIds: List<String>) {
        launchBackground {
            val response = mSpaceSearchRepository.getSpaceMemberCounts(spaceIds)!!
            // On failure memberCountList keeps its earlier value, so counts from a previous search
            // can sit next to a newer spaceList.
            if (response.isSuccess) {
                // 更新空间成员数量列表
                memberCountList.postValue(response.bo)
            }
            response
        }
    }

    /**
     * 加载空间内容数量信息
     *
     * 根据空间id列表获取相关的页面数量统计信息
     *
     * @param spaceIds 空间id列表
     */
    private fun getSpacePageCount(spaceIds: List<String>) {
        launchBackground {
            val response = mSpaceSearchRepository.getSpacePageCounts(spaceIds)!!
            // On failure pageCountList keeps its earlier value, as memberCountList does.
            if (response.isSuccess) {
                // 更新空间页面数量列表
                pageCountList.postValue(response.bo)
            }
            response
        }
    }

    /**
     * 关注或取消关注空间
     *
     * 根据操作类型调用对应的API接口，并在操作成功后发布事件总线消息，通知其他组件状态变化；
     * 操作失败时通过followState通知
     *
     * @param spaceId 空间id
     * @param follow true表示关注空间，false表示取消关注空间
     */
    fun followSpace(spaceId: String, follow: Boolean) {
        // Both callbacks given before the work block post the same unchanged (spaceId, follow)
        // pair that the else branch posts.
        launchBackground({ _, _ ->
            followState.postValue(Pair(spaceId, follow))
        }, {
            followState.postValue(Pair(spaceId, follow))
        }, {
            // follow false calls deleteSpace and follow true calls exitSpace, so followSpace("s1",
            // true) runs exitSpace("s1").
            val result = if (!follow) {
                mSpaceSearchRepository.deleteSpace(spaceId)
            } else {
                mSpaceSearchRepository.exitSpace(spaceId)
            }

            // 操作成功时发布事件总线消息
            if (result.isSuccess) {
                // On success only the event bus is told, with a map keyed spaceId and follow.
                // followState is not posted on this path.
                ZTELiveEventBus.post(SpaceEvent(EnumEventType.SPACE_FOLLOW, mapOf("spaceId" to spaceId, "follow" to follow)))
            } else {
                followState.postValue(Pair(spaceId, follow))
            }
            result
        })
    }
}
