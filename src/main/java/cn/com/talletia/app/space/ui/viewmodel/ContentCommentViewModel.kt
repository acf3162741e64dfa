/*
 * Posts a comment on a space content item through CommentRepository and reports the outcome on one
 * Boolean LiveData. addComment sends the comment first. Only when contacts or groups are attached
 * does atCallBack send a second request, built from the first response's bo. Both launches share
 * the same fail and error handling: a toast plus false on result.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.CommentRepository
import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo

class ContentCommentViewModel(private val mContentCommentRepository: CommentRepository) : BaseViewModel() {

    /**
     * Shared by both requests: it gets true when the flow succeeds and false from either launch's
     * fail or error callback.
     */
    private val result = MutableLiveData<Boolean>()

    /**
     * Returns the same LiveData instance, so observers see values posted by both addComment and
     * atCallBack.
     */
    fun removeCompletedJobs() = result

    /**
     * 评论空间动态
     */
    fun addComment(ctx: Context,
        spaceId: String,
        contentId: String,
        parentId: String?,
        commentDetail: String?,
        contactList: Array<ContentContactInfo>?,
        groupList: Array<ContentGroupInfo>?
    ) {
        launch(fail = { _, _ ->
            Toast.makeText(ctx, ctx.getString(R.string.operate_fail), Toast.LENGTH_SHORT).show()
            result.postValue(false)
        }, error = {
            Toast.makeText(ctx, ctx.getString(R.string.operate_fail), Toast.LENGTH_SHORT).show()
            result.postValue(false)
        }) {
            val response = mContentCommentRepository.postComment(
                spaceId,
                contentId,
                parentId,
                commentDetail
            )
            // Nothing is posted to result here; the unsuccessful response is handed back to launch
            // unchanged.
            if (!response.isSuccess) {
                return@launch response
            }
            //接口回执后不再卡loading态
            if (contactList.isNullOrEmpty() && groupList.isNullOrEmpty()) {
                // With no contacts or groups there is no second request, so success is reported
                // now.
                result.postValue(true)
                return@launch response
            }
            // The follow-up needs ids from bo; if bo is null, the method returns without posting
            // to result.
            val bo = response.bo ?: return@launch response
            // Here result is left for atCallBack, so true arrives only after the second request
            // succeeds.
            atCallBack(
                ctx,
                spaceId,
                contentId,
                bo.id,
                bo.parentId,
                bo.commentDetail,
                bo.summary,
                bo.spaceName,
                contactList, groupList
            )

            response
        }
    }

    /**
     * 发送消息提醒
     */
    private fun atCallBack(
        ctx: Context,
        spaceId: String,
        contentId: String,
        commentId: String?,
        parentId: String?,
        commentDetail: String?,
        summary: String?,
        spaceName: String?,
        contactList: Array<ContentContactInfo>?,
        groupList: Array<ContentGroupInfo>?
    ) {
        launch(fail = { _, _ ->
            Toast.makeText(ctx, ctx.getString(R.string.operate_fail), Toast.LENGTH_SHORT)
                .show()
            result.postValue(false)
        }, error = {
            Toast.makeText(ctx, ctx.getString(R.string.operate_fail), Toast.LENGTH_SHORT)
                .show()
            result.postValue(false)
        }) {
            val data =
                mContentCommentRepository.postCommentWithInfo(
                    spaceId,
                    contentId,
                    commentId,
                    parentId,
                    commentDetail,
                    summary,
                    spaceName,
                    contactList,
                    groupList
                )
            // A response that is not successful posts nothing here.
            if (data.isSuccess) {
                result.postValue(true)
            }

            data
        }
    }

}
