/*
 * Forwards space-detail queries to SpaceApi and ContentService without transforming the responses;
 * the member query adds the current user's number from AccountApiUtils.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.network.SpaceApi

class SpaceDetailRepository2(
    private val spaceApi: SpaceApi,
    private val contentApi: ContentService
) {
    /**
     * p, s and t pass through in the same order.
     */
    suspend fun getLatestSpaces(userNo: String, p: Int, s: Int, t: Int) =
        contentApi.getLatestSpaceItems(userNo, p, s, t)

    suspend fun getSpaceMembers(id: String) =
        spaceApi.loadSpaceAdmins(id, AccountApiUtils.getCurrUserNo())

    suspend fun getContentNode(contentId: String) = contentApi.getMainPage(contentId)


}
