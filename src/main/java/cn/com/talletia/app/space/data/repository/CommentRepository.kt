/*
 * Posts comments on a content page through ContentService. Each suspend method packs its arguments
 * into a CommentRequest and returns the service response unchanged.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.entity.netentity.CommentInfo
import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo
import cn.com.talletia.app.space.entity.netentity.request.CommentRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse

class CommentRepository(mContentApi: ContentService) {

    private val api: ContentService

    init {
        this.api = mContentApi
    }

    suspend fun postComment(contentId: String, spaceId: String,
                            commentText: String?,
                            replyId: String?): BaseResponse<CommentInfo> {

        // Sends the literal type "content". commentText and replyId may be null and are forwarded
        // as they are.
        return api.addComment("content", spaceId, contentId, CommentRequest(commentText, replyId))
    }

    suspend fun postCommentWithInfo(contentId: String, spaceId: String, commentText: String?, replyId: String?,
                         replyUser: String?,replyerId: String?,
                         title: String?, atUser: Array<ContentContactInfo>?, atContact: Array<ContentGroupInfo>?): AppReturnData {

        // spaceId, commentText and contentId go both as separate call arguments and inside the
        // CommentRequest, along with reply and mention data. The request's first field is null
        // here.
        return api.callbackAtComment(spaceId, commentText, contentId, CommentRequest(null,commentText, replyId,spaceId,replyUser,replyerId,contentId,title,atUser,atContact))
    }
}
