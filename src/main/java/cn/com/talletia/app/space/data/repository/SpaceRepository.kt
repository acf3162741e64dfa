/*
 * Reads the current user's recent spaces, space details and per-space counts from SpaceApi.
 * Responses are returned unchanged. The user number is read from AccountApiUtils on each call, so
 * it follows whoever is logged in at that moment.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse

/**
 * Des    空间Repository
 */
class SpaceRepository (mSpaceApi: SpaceApi){
    private val spaceApi: SpaceApi

    init {
        this.spaceApi = mSpaceApi
    }


    suspend fun getSpaceList(): BaseListResponse<SpaceInfo> {
        // Passes the fixed values 7 and true along with the current user number.
        return spaceApi.loadLatestSpaces(AccountApiUtils.getCurrUserNo(),7, true)
    }

    suspend fun getSpaceDetail(): BaseResponse<SpaceListInfo> {
        // Passes an empty space id, where SpaceDetailRepository.getSpaceInfo passes a real one.
        return spaceApi.filterSpacePermission("", true)
    }

    suspend fun getSpaceMemberCounts(spaceList: List<String>): BaseListResponse<SpaceMemberCountInfo> {
        // Same calls as in SpaceDetailRepository, one request for the whole list.
        return spaceApi.getSpaceMemberCounts(spaceList)
    }

    suspend fun getSpacePageCounts(spaceList: List<String>): BaseListResponse<SpacePageCountInfo> {
        return spaceApi.getSpacePageCounts(spaceList)
    }
}
