/*
 * Loads one space's info and the member and page counts for a list of spaces. Each suspend method
 * forwards to SpaceApi and returns its response unchanged.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.SpaceListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse

/**
 * des 空间详情仓库
 */
class SpaceDetailRepository (mSpaceApi: SpaceApi){

    private val spaceApi: SpaceApi

    init {
        this.spaceApi = mSpaceApi
    }

    suspend fun getSpaceInfo(spaceId: String): BaseResponse<SpaceListInfo> {
        // Same service call as SpaceRepository.getSpaceDetail, but with the given spaceId and the
        // same true flag.
        return spaceApi.filterSpacePermission(spaceId, true)
    }

    suspend fun getSpaceMemberCounts(spaceList: List<String>): BaseListResponse<SpaceMemberCountInfo> {
        // Takes a list of space ids, so the counts for several spaces come back in one call.
        return spaceApi.getSpaceMemberCounts(spaceList)
    }

    suspend fun getSpacePageCounts(spaceList: List<String>): BaseListResponse<SpacePageCountInfo> {
        return spaceApi.getSpacePageCounts(spaceList)
    }
}
