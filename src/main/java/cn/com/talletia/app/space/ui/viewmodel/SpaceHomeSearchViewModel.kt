/*
 * Runs the space home searches through the repository and publishes their results to observers
 * through the LiveData fields. Each public search launches a block through the base class helpers,
 * calls one repository method, and on success posts the payload and hands it to
 * ContentCacheManager for preloading. The block's last expression is the response itself, which is
 * handed back to the helper. A space search goes on to request member and page counts for the
 * returned ids, and follow changes are broadcast on the event bus.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.space.data.repository.SpaceRepository3
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.ContentSearchInfo
import cn.com.talletia.app.space.entity.netentity.ContentSearchListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceAtMeInfo
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse
import cn.com.talletia.app.space.entity.netentity.response.ResponseCode
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.utils.preload.ContentCacheManager

/**
 * 空间首页搜索 ViewModel
 *
 * 功能:
 * 1. @ 动态搜索
 * 2. 动态搜索
 * 3. 我的空间搜索
 * 4. 成员和页面数量
 * 5. 全局内容搜索
 */
class SpaceHomeSearchViewModel(
    private val mSpaceHomeSearchRepository: SpaceRepository3
) : BaseViewModel() {

    /**
     * Each list is written only with postValue from the launched blocks, so it may receive null
     * when a successful response carries no body.
     */
    val atMeList = MutableLiveData<List<SpaceAtMeInfo>>()
    val dynamicList = MutableLiveData<List<SpaceDynamicInfo>>()
    val spaceList = MutableLiveData<List<SpaceInfo>>()
    val contentSearchList = MutableLiveData<List<ContentSearchInfo>>()
    val memberCountList = MutableLiveData<List<SpaceMemberCountInfo>>()
    val pageCountList = MutableLiveData<List<SpacePageCountInfo>>()
    /**
     * Holds the space id paired with the requested follow flag; it is posted by the two callbacks
     * and on a failed call, but not on success.
     */
    val followResult = MutableLiveData<Pair<String, Boolean>>()

    /**
     * 搜索 @ 动态
     */
    fun searchAtMe(keyword: String, offset: Int, limit: Int) {
        launch {
            val response = mSpaceHomeSearchRepository.getAtMeList(keyword, offset, limit)
            if (response.isSuccess) {
                // The payload is posted before the preload call, so observers can see the list
                // even while preloading is still running.
                atMeList.postValue(response.bo?.list)
                // 预加载 @消息 相关数据
                ContentCacheManager.preloadAtMe(response.bo?.list)
            }
            response
        }
    }

    /**
     * 搜索动态
     */
    fun searchDynamic(keyword: String, offset: Int, limit: Int) {
        launch {
            val response = mSpaceHomeSearchRepository.getDynamicList(keyword, offset, limit)
            if (response.isSuccess) {
                // Unlike searchAtMe, the body is itself the list, so it is posted as-is with no
                // unwrapping.
                dynamicList.postValue(response.bo)
                // 预加载动态相关数据
                ContentCacheManager.preloadDynamic(response.bo)
            }
            response
        }
    }

    /**
     * 搜索我的空间
     */
    fun searchMySpace(keyword: String) {
        launch {
            val response = mSpaceHomeSearchRepository.searchSpaces(keyword)
            if (response.isSuccess) {
                spaceList.postValue(response.bo)
                // 获取空间的成员数和页面数
                if ((response.bo?.size ?: 0) > 0) {
                    // Spaces without an id are dropped: three results, one with a null id, yield
                    // two ids, and both count requests then use only those two.
                    val ids = response.bo?.mapNotNull { it.id }
                    if (ids != null) {
                        // The two count requests are launched separately, so memberCountList and
                        // pageCountList are filled independently and in no fixed order.
                        fetchMemberCount(ids)
                        fetchPageCount(ids)
                    }
                }
            }
            response
        }
    }

    /**
     * 搜索内容
     */
    fun searchContent(keyword: String, offset: Int, limit: Int) {
        launch {
            val response: BaseResponse<ContentSearchListInfo>? =
                mSpaceHomeSearchRepository.searchGlobal(keyword, offset, limit)
            // The repository result is nullable here, unlike in the other searches, so null is
            // treated the same way as a failed response.
            if (response != null && response.isSuccess) {
                contentSearchList.postValue(response.bo?.items)
                // 预加载搜索结果相关数据
                ContentCacheManager.preloadSearchResults(response.bo?.items)
            }
            // Substitutes an AppReturnData carrying code "0005" for a null response, so the block
            // never returns null.
            response ?: AppReturnData(ResponseCode("0005"))
        }
    }

    /**
     * 标记 @ 已读
     */
    fun readAtMe(id: String) {
        launchBackground {
            mSpaceHomeSearchRepository.getAppData(id)
        }
    }

    /**
     * 标记动态已读
     */
    fun readDynamicInfo(info: SpaceDynamicInfo) {
        launchBackground {
            // Whatever saveOperateInfo yields is discarded.
            mSpaceHomeSearchRepository.saveOperateInfo(info)
            // The block returns a fixed "0000" code, whatever the save call did.
            AppReturnData(ResponseCode("0000"))
        }
    }

    /**
     * 获取空间成员数
     */
    private fun fetchMemberCount(spaceIds: List<String>) {
        launchBackground {
            val response = mSpaceHomeSearchRepository.getMemberCounts(spaceIds)
            if (response.isSuccess) {
                memberCountList.postValue(response.bo)
            }
            response
        }
    }

    /**
     * 获取空间页面数
     */
    private fun fetchPageCount(spaceIds: List<String>) {
        launchBackground {
            val response = mSpaceHomeSearchRepository.getPageCounts(spaceIds)
            if (response.isSuccess) {
                pageCountList.postValue(response.bo)
            }
            response
        }
    }

    /**
     * 关注/取消关注空间
     */
    fun followSpace(spaceId: String, follow: Boolean) {
        launchBackground(
            { _, _ ->
                followResult.postValue(Pair(spaceId, follow))
            },
            {
                followResult.postValue(Pair(spaceId, follow))
            }
        ) {
            // A false flag removes the space, while a true flag calls getSpaceStatus; both return
            // AppReturnData, so they share the success check below.
            val data: AppReturnData = if (!follow) {
                mSpaceHomeSearchRepository.removeSpace(spaceId)
            } else {
                mSpaceHomeSearchRepository.getSpaceStatus(spaceId)
            }
            if (data.isSuccess) {
                // On success, other screens are told through the event bus with the space id and
                // the new flag, and followResult is left unchanged.
                ZTELiveEventBus.post(
                    SpaceEvent(
                        EnumEventType.SPACE_FOLLOW,
                        mapOf("spaceId" to spaceId, "follow" to follow)
                    )
                )
            } else {
                // On failure, the same pair that the two callbacks post is posted here.
                followResult.postValue(Pair(spaceId, follow))
            }
            data
        }
    }
}
