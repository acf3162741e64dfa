package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.network.createProgressApi
import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentDraftInfo
import cn.com.talletia.app.space.entity.netentity.ContentDraftListInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.ContentSavePathInfo
import cn.com.talletia.app.space.entity.netentity.ContentViewerInfo
import cn.com.talletia.app.space.entity.netentity.EditorUploadInfo
import cn.com.talletia.app.space.entity.netentity.request.ContentDraftRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentSavePathRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse
import cn.com.talletia.ztesearch.old.utils.TextHelper
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 内容/页面仓库层
 *
 * 封装 [ContentService] + 进度 API，
 *
 * 职责：
 * - 上传文件（带进度）
 * - 页面浏览信息查询
 * - 草稿管理（创建/更新/查询/列表）
 * - 默认保存领地管理
 * - 页面创建、更新与详情
 *
 * @property contentApi 页面内容接口
 */
class ContentRepository(private val contentApi: ContentService) {

    /**
     * 上传文件（图片/附件，带进度回调）
     *
     * 使用 [createProgressApi] 创建带进度感知的接口实例。
     *
     * @param filePaths 文件本地路径列表
     * @param listener  上传进度回调
     * @return 上传结果
     */
    suspend fun uploadFiles(filePaths: Array<String>, listener: (Long, Long) -> Unit): BaseListResponse<EditorUploadInfo> {
        // One part is built per path. An empty array still sends the upload, with no parts.
        val multipart = arrayListOf<MultipartBody.Part>()
        filePaths.forEach{ filePath->
            val file = File(filePath)
            // asRequestBody reads the file only when the body is written, so a missing or
            // unreadable path fails during the upload, not here.
            val mRequest = file.asRequestBody("multipart/form-data".toMediaType())
            // The file name is used as both the form field name and the filename. Two paths ending
            // in the same name give two parts with the same field name.
            multipart.add(MultipartBody.Part.createFormData(file.name, file.name, mRequest))
        }
        // The upload goes through the API returned by createProgressApi, not through contentApi,
        // because that is where the listener is attached.
        val uploadApi = createProgressApi(listener)
        return uploadApi.uploadImage(multipart)
    }
    /**
     * 获取页面浏览信息
     *
     * @param spaceId 领地 ID
     * @param nodeId 页面 ID
     * @param userNo 用户工号
     * @return 页面信息响应
     */
    suspend fun getContentViewer(
        spaceId: String,
        nodeId: String?,
        userNo: String?,
    ): BaseResponse<ContentViewerInfo> {
        // "content" is always the second argument. nodeId and userNo are forwarded even when null.
        return contentApi.getViewerCount(spaceId, "content", nodeId, userNo)
    }

    /**
     * 创建草稿
     *
     * @param userNo 用户工号
     * @param spaceId 领地 ID
     * @param title 草稿标题
     * @param parentId 父节点 ID
     * @param content 草稿 HTML 内容
     * @return 草稿响应
     */
    suspend fun createDraft(
        userNo: String,
        spaceId: String,
        title: String?,
        parentId: String?,
        content: String?,
    ): BaseResponse<ContentDraftInfo> {
        // parentId is sent twice: as the first argument and inside the request body.
        return contentApi.createDraft(
            parentId,
            ContentDraftRequest(userNo, spaceId, title, parentId, content),
        )
    }

    /**
     * 更新草稿
     *
     * @param sdtId 草稿 ID
     * @param userNo 用户工号
     * @param spaceId 领地 ID
     * @param content 草稿 HTML 内容
     * @return 草稿响应
     */
    suspend fun updateDraft(
        sdtId: String,
        userNo: String,
        spaceId: String,
        content: String?,
    ): BaseResponse<ContentDraftInfo> {
        // This uses the shorter ContentDraftRequest constructor, so an update carries only userNo,
        // spaceId and content. Title and parentId are not sent.
        return contentApi.updateDraft(
            sdtId,
            ContentDraftRequest(userNo, spaceId, content),
        )
    }

    /**
     * 获取草稿列表
     *
     * @param spaceId 领地 ID
     * @param userNo 用户工号
     * @return 草稿列表响应
     */
    suspend fun getDraftList(spaceId: String?, userNo: String?): BaseResponse<ContentDraftListInfo> {
        // The last two arguments are always 0 and 1, and callers cannot change them.
        return contentApi.getDrafts(spaceId, userNo, 0, 1)
    }

    /**
     * 按领地 ID 与草稿 ID 请求草稿接口
     *
     * @param spaceId 领地 ID
     * @param sdtId 草稿 ID
     * @return 草稿响应
     */
    suspend fun getDraftInfo(spaceId: String, sdtId: String): BaseResponse<ContentDraftInfo> {
        return contentApi.deleteDraft(spaceId, sdtId)
    }

    /**
     * 获取当前用户的默认保存领地
     *
     * @return 默认保存领地信息
     */
    suspend fun getSavePath(): BaseResponse<ContentSavePathInfo> {
        // The user number comes from the current account, unlike updateSavePath, which takes it as
        // a parameter.
        return contentApi.getSavePath(AccountApiUtils.getCurrUserNo())
    }

    /**
     * 更新默认保存领地
     *
     * @param userNo 用户工号
     * @param spaceId 领地 ID
     * @return 更新结果
     */
    suspend fun updateSavePath(userNo: String, spaceId: String): AppReturnData {
        // userNo goes both in the argument and in the body. The third request field is always
        // false.
        return contentApi.saveSpacePath(
            userNo,
            ContentSavePathRequest(userNo, spaceId, false),
        )
    }

    /** ==================== 创建/编辑 页面 ==================== */

    /**
     * 获取页面详情
     *
     * @param spaceId 领地 ID
     * @param contentId 页面 ID
     * @return 页面详情
     */
    suspend fun getNodeInfo(spaceId: String, contentId: String): BaseResponse<ContentNodeInfo> {
        // Argument order is contentId then spaceId, the reverse of this method's parameters.
        return contentApi.getContentForEdit(contentId, spaceId)
    }

    /**
     * 按领地 ID 与页面 ID 获取页面信息
     *
     * @param spaceId 领地 ID
     * @param contentId 页面 ID
     * @return 页面信息
     */
    suspend fun getNodeByPath(spaceId: String, contentId: String): BaseResponse<ContentNodeInfo> {
        // Argument order here is spaceId then contentId, the opposite of getContentForEdit above.
        return contentApi.getContentHistory(spaceId, contentId)
    }

    /**
     * 创建页面（类型 ARTICLE），摘要取 title 的前 150 个字符
     *
     * @param spaceId 领地 ID
     * @param userNo 用户工号
     * @param parentId 父节点 ID
     * @param title 页面标题
     * @param summary 页面描述
     * @param coverPage 封面
     * @param fileIds 附件 ID 列表
     * @param urgentUser 至上人
     * @param insFollowedUser 信息关注人
     * @return 页面信息
     */
    suspend fun createArticle(
        spaceId: String, userNo: String, parentId: String?,
        title: String?, summary: String?, coverPage: String?,
        fileIds: Array<String>?,
        urgentUser: Array<ContentContactInfo>?, insFollowedUser: Array<ContentGroupInfo>?,
    ): BaseResponse<ContentNodeInfo> {
        // forwardMsg is derived from title with a limit of 150. summary is passed separately and
        // does not affect it.
        val forwardMsg = TextHelper.abbreviate(title, 150)
        // The arguments are positional, so their order must match the ContentRequest constructor.
        // The type is always "ARTICLE".
        val bo = ContentRequest(
            title, parentId, forwardMsg, spaceId,
            userNo, urgentUser, insFollowedUser, "ARTICLE",
            coverPage, fileIds, summary
        )
        return contentApi.createContent(spaceId, bo)
    }

    /**
     * 更新页面，摘要取 title 的前 150 个字符
     *
     * @param spaceId 领地 ID
     * @param contentId 页面 ID
     * @param parentId 父节点 ID
     * @param title 页面标题
     * @param userNo 用户工号
     * @param coverPage 封面
     * @param urgentUser 至上人
     * @param insFollowedUser 信息关注人
     * @return 页面信息
     */
    suspend fun updateArticle(
        spaceId: String, contentId: String, parentId: String?, title: String?,
        userNo: String?, coverPage: String?,
        urgentUser: Array<ContentContactInfo>?, insFollowedUser: Array<ContentGroupInfo>?,
    ): BaseResponse<ContentNodeInfo> {
        val forwardMsg = TextHelper.abbreviate(title, 150)
        // This uses the shorter constructor: no type, fileIds or summary are sent, so attachments
        // and description are left out of an update.
        val bo = ContentRequest(
            title, parentId, forwardMsg, spaceId,
            userNo, urgentUser, insFollowedUser, coverPage
        )
        // contentId comes before spaceId here, unlike createContent, which takes only spaceId.
        return contentApi.updateContent(contentId, spaceId, bo)
    }

}
