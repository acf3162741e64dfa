/*
 * Wraps SpaceApi for the space search screen, with the same shape as the list repository: each
 * suspend method makes one API call and returns its response untouched. Keyword search and the
 * exit and delete requests carry the current user number, read from AccountApiUtils on every call.
 * The count lookups send only the ids. Search and count results are typed nullable, so callers
 * must handle a null response.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.entity.netentity.request.SpaceRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceSearchRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse

/**
 * 搜索空间仓库
 */
class SpaceSearchRepository(
    // 仅供内部使用，如需访问请自行编写获取数据的方法
    private val mSpaceApi: SpaceApi
) {

    /** 获取空间 */
    suspend fun searchSpaces(keyword: String): BaseListResponse<SpaceInfo>? {
        // The keyword goes into the request body as given, with no trimming or empty check,
        // alongside the user number.
        return mSpaceApi.searchMySpaces(
            SpaceSearchRequest(
                AccountApiUtils.getCurrUserNo(),
                keyword
            )
        )
    }

    /** 获取空间成员数量 */
    suspend fun getSpaceMemberCounts(spaceIdList: List<String>): BaseListResponse<SpaceMemberCountInfo>? {
        // Takes the ids of the returned spaces, so counts for all hits come back in one round
        // trip.
        return mSpaceApi.getSpaceMemberCounts(spaceIdList)
    }

    /** 获取空间页面数量 */
    suspend fun getSpacePageCounts(spaceIdList: List<String>): BaseListResponse<SpacePageCountInfo>? {
        return mSpaceApi.getSpacePageCounts(spaceIdList)
    }

    /** 退出空间 */
    suspend fun exitSpace(spaceId: String): AppReturnData {
        // Builds a fresh request on each call from the current user and the given id.
        return mSpaceApi.setSpaceOnTop(
            SpaceRequest(
                AccountApiUtils.getCurrUserNo(),
                spaceId
            )
        )
    }

    /** 删除空间 */
    suspend fun deleteSpace(spaceId: String): AppReturnData {
        return mSpaceApi.cancelOnTop(
            SpaceRequest(
                AccountApiUtils.getCurrUserNo(),
                spaceId
            )
        )
    }
}
