/*
 * Reads a space's content tree and saves the path of a selected content item. Each suspend method
 * forwards to ContentService and returns its response unchanged.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.request.ContentSavePathRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse

/**
 * 目录树Repository
 */
class ContentTreeRepository(mContentApi: ContentService) {
    private val contentApi: ContentService

    init {
        contentApi = mContentApi
    }

    suspend fun getContentTree(spaceId: String, lastContentId: String?): BaseListResponse<ContentNodeInfo> {

        // lastContentId may be null and is passed on as it is.
        return contentApi.getContentTree(spaceId, lastContentId)
    }

    suspend fun getContentSubtree(contentId: String, spaceId: String): BaseListResponse<ContentNodeInfo> {
        return contentApi.getContentSubtree(contentId, spaceId)
    }

    suspend fun saveContentPath(spaceId: String, contentId: String): AppReturnData {
        // The request carries the fixed flag true. spaceId is also sent as a separate argument.
        val params = ContentSavePathRequest(spaceId,contentId,true)
        return contentApi.updateSpacePath(spaceId, params)
    }
}
