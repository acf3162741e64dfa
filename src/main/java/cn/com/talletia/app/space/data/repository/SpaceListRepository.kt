/*
 * Wraps the SpaceApi calls behind the space list screen. Each method makes one suspend call and
 * returns the API response unchanged, so unwrapping and error handling are left to callers.
 * User-scoped calls read the current user number from AccountApiUtils on every call, so they
 * follow whichever account is active at that moment. Primary and secondary lists use the same
 * paged search and differ only in a 1 or 0 flag. The count lookups take a batch of space ids and
 * send no user number.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.SpaceListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.entity.netentity.request.SpaceRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse

/**
 * Holds no state besides the injected API, so results are never cached here and each call goes to
 * the network.
 */
class SpaceListRepository(private val mSpaceApi: SpaceApi) {

    /**
     * 获取空间列表
     */
    suspend fun getSpaces(): BaseResponse<SpaceListInfo> {
        return mSpaceApi.loadMyTopSpacesPage(AccountApiUtils.getCurrUserNo())
    }

    /**
     * 获取管理的空间
     */
    suspend fun getManagedSpaces(): BaseResponse<SpaceListInfo> {
        return mSpaceApi.loadRecommendedSpaces(AccountApiUtils.getCurrUserNo())
    }

    /**
     * 获取主空间
     */
    suspend fun getPrimarySpaces(pageIndex: Int, pageSize: Int): BaseResponse<SpaceListInfo> {
        // Sends flag 1, while getSecondarySpaces sends 0 to the same endpoint; pageIndex and
        // pageSize are forwarded without bounds checks.
        return mSpaceApi.searchMySpacesWithPage(
            AccountApiUtils.getCurrUserNo(),
            1,
            pageIndex,
            pageSize
        )
    }

    /**
     * 获取次空间
     */
    suspend fun getSecondarySpaces(pageIndex: Int, pageSize: Int): BaseResponse<SpaceListInfo> {
        return mSpaceApi.searchMySpacesWithPage(
            AccountApiUtils.getCurrUserNo(),
            0,
            pageIndex,
            pageSize
        )
    }

    /**
     * 获取空间成员数量
     */
    suspend fun getSpaceMemberCounts(spaceIds: List<String>): BaseListResponse<SpaceMemberCountInfo> {
        // The ids are sent exactly as given, so an empty or duplicate-laden list reaches the
        // server unchanged.
        return mSpaceApi.getSpaceMemberCounts(spaceIds)
    }

    /**
     * 获取空间页面数量
     */
    suspend fun getSpacePageCounts(spaceIds: List<String>): BaseListResponse<SpacePageCountInfo> {
        return mSpaceApi.getSpacePageCounts(spaceIds)
    }

    /** 退出空间 */
    suspend fun exitSpace(spaceId: String): AppReturnData {
        return mSpaceApi.setSpaceOnTop(SpaceRequest(AccountApiUtils.getCurrUserNo(), spaceId))
    }

    /** 删除空间 */
    suspend fun deleteSpace(spaceId: String): AppReturnData {
        return mSpaceApi.cancelOnTop(SpaceRequest(AccountApiUtils.getCurrUserNo(), spaceId))
    }
}
