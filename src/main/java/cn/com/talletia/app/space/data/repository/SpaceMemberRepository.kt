/*
 * Supplies the content tree, a node's children, a space's admin list and a main-page node by
 * forwarding to ContentService and SpaceApi. Responses come back unchanged; only the admin query
 * adds the current user's number.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse

class SpaceMemberRepository(
    private val spaceApi: SpaceApi,
    private val contentApi: ContentService,
) {
    /**
     * A null contentId is passed through as is, unlike getContentChildren, which requires one.
     */
    suspend fun getContentList(spaceId: String, contentId: String?): BaseListResponse<ContentNodeInfo> {
        return contentApi.getContentTree(spaceId = spaceId, contentId = contentId)
    }

    suspend fun getContentChildren(spaceId: String, contentId: String) = contentApi.getContentSubtree(spaceId = spaceId, contentId = contentId)

    suspend fun getSpaceMembers(spaceId: String) =
            spaceApi.loadSpaceAdmins(spaceId, AccountApiUtils.getCurrUserNo())

    suspend fun getContentNode(contentId: String) = contentApi.getMainPage(contentId)
}
