/*
 * Collects per-space queries and actions keyed by one space ID, each a direct call on SpaceApi or
 * ContentService. Most calls attach the current user's number read from AccountApiUtils at call
 * time, so results follow whoever is signed in when the call runs.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.request.SpaceRequest

class SpaceRepository2(
    private val spaceApi: SpaceApi,
    private val contentApi: ContentService
) {
    suspend fun getSpaceInfo(id: String) =spaceApi.loadSpaceById(AccountApiUtils.getCurrUserNo(), id)
    suspend fun getServiceList(id: String) = spaceApi.loadMobileServices(id,1)
    suspend fun checkSpaceStatus(id: String) = spaceApi.isSpaceMember(id, AccountApiUtils.getCurrUserNo())
    suspend fun getMembers(id: String) = spaceApi.loadSpaceAdmins(id, AccountApiUtils.getCurrUserNo())
    suspend fun exitSpace(id: String) = spaceApi.updateSpaceLog(id, AccountApiUtils.getCurrUserNo())
    /**
     * The count calls take a list of IDs; a one-element list asks for this space only, and the
     * same holds for getPageCount.
     */
    suspend fun getMemberCount(id: String) =spaceApi.getSpaceMemberCounts(listOf(id))
    suspend fun getPageCount(id: String) = spaceApi.getSpacePageCounts(listOf(id))
    suspend fun removeSpace(id: String) = spaceApi.setSpaceOnTop(SpaceRequest(AccountApiUtils.getCurrUserNo(), id))
    suspend fun restoreSpace(id: String) = spaceApi.cancelOnTop(SpaceRequest(AccountApiUtils.getCurrUserNo(), id))
    suspend fun getContentNode(contentId: String) = contentApi.getMainPage(contentId)

}
