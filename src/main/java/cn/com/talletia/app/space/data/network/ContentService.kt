package cn.com.talletia.app.space.data.network

import cn.com.talletia.app.space.entity.netentity.CommentInfo
import cn.com.talletia.app.space.entity.netentity.ContentAuthInfo
import cn.com.talletia.app.space.entity.netentity.ContentConfigInfo
import cn.com.talletia.app.space.entity.netentity.ContentDraftInfo
import cn.com.talletia.app.space.entity.netentity.ContentDraftListInfo
import cn.com.talletia.app.space.entity.netentity.ContentFlowerInfo
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.ContentSavePathInfo
import cn.com.talletia.app.space.entity.netentity.ContentTemplateInfo
import cn.com.talletia.app.space.entity.netentity.ContentViewerInfo
import cn.com.talletia.app.space.entity.netentity.SpaceLatestInfo
import cn.com.talletia.app.space.entity.netentity.UdmConfigInfo
import cn.com.talletia.app.space.entity.netentity.request.CommentRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentCollectRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentDraftRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentForwardRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentSavePathRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentTemplateRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentVisitRecordRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse
import cn.com.talletia.app.space.entity.netentity.response.ContentStaticResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 内容相关API接口
 */
interface ContentService {

    /**
     * 查询内容节点树
     */
    @GET("zte-rd-icenter-contents/content/tree")
    suspend fun getContentTree(
        @Query("spaceId") spaceId: String,
        @Query("contentId") contentId: String?
    ): BaseListResponse<ContentNodeInfo>

    /**
     * 查询节点子树
     */
    @GET("zte-rd-icenter-contents/content/subtree")
    suspend fun getContentSubtree(
        @Query("spaceId") spaceId: String,
        @Query("contentId") contentId: String
    ): BaseListResponse<ContentNodeInfo>

    /**
     * 获取首页视图
     */
    @GET("zte-rd-icenter-contents/content/mainPage")
    suspend fun getMainPage(
        @Query("spaceId") spaceId: String
    ): BaseResponse<ContentNodeInfo>

    /**
     * 查看内容body
     */
    @GET("zte-rd-icenter-contents/content/{content_id}")
    suspend fun getContent(
        @Path("content_id") contentId: String,
        @Query("withoutBody") withoutBody: Boolean
    ): BaseResponse<ContentNodeInfo>

    /**
     * 查看可编辑的内容body
     */
    @GET("zte-rd-icenter-contents/content/{content_id}/edit")
    suspend fun getContentForEdit(
        @Path("content_id") contentId: String,
        @Query("spaceId") spaceId: String
    ): BaseResponse<ContentNodeInfo>

    /**
     * 创建内容节点
     */
    @POST("zte-rd-icenter-contents/content/")
    suspend fun createContent(
        @Query("spaceId") spaceId: String,
        @Body request: ContentRequest
    ): BaseResponse<ContentNodeInfo>

    /**
     * 更新节点属性
     */
    @POST("zte-rd-icenter-contents/content/{content_id}")
    suspend fun updateContent(
        @Path("content_id") contentId: String,
        @Query("spaceId") spaceId: String,
        @Body request: ContentRequest
    ): BaseResponse<ContentNodeInfo>

    /**
     * 删除节点
     */
    @DELETE("zte-rd-icenter-contents/content/{content_id}")
    suspend fun deleteContent(
        @Path("content_id") contentId: String,
        @Query("spaceId") spaceId: String
    ): BaseResponse<ContentNodeInfo>

    /**
     * 由模板创建文件
     */
    @POST("zte-rd-icenter-contents/templates/{template_id}/createPage")
    suspend fun createPageFromTemplate(
        @Path("template_id") templateId: String?,
        @Query("spaceId") spaceId: String,
        @Body request: ContentTemplateRequest
    ): BaseResponse<ContentTemplateInfo>

    /**
     * 分享内容
     */
    @POST("zte-rd-icenter-contents/content/{contentId}/shareContent")
    suspend fun shareContent(
        @Path("contentId") contentId: String,
        @Body request: ContentForwardRequest
    ): AppReturnData

    /**
     * 转发消息
     */
    @POST("zte-rd-icenter-contents/content/{contentId}/msgForward")
    suspend fun forwardMessage(
        @Path("contentId") contentId: String,
        @Body request: ContentForwardRequest
    ): AppReturnData

    /**
     * 获取历史版本
     */
    @GET("zte-rd-icenter-extend/content/{contentId}/history/")
    suspend fun getContentHistory(
        @Path("contentId") contentId: String,
        @Query("version") version: String
    ): BaseResponse<ContentNodeInfo>

    /**
     * 获取业务类型权限
     */
    @GET("zte-rd-icenter-auth/authority/businessType/{businessType}")
    suspend fun getBusinessTypeAuthority(
        @Path("businessType") businessType: String,
        @Query("spaceId") spaceId: String,
        @Query("businessId") businessId: String,
        @Query("businessPath") businessPath: String
    ): BaseResponse<ContentAuthInfo>

    /**
     * 获取管理员权限
     */
    @GET("zte-rd-icenter-auth/authority/resource/admin")
    suspend fun getAdminAuthority(
        @Query("employeeNo") employeeNo: String?,
        @Query("spaceId") spaceId: String,
        @Query("businessType") businessType: String,
        @Query("businessId") businessId: String,
        @Query("businessPath") businessPath: String?
    ): BaseResponse<String>

    /**
     * 获取业务内容访问次数
     */
    @GET("zte-rd-icenter-auth/authority/resource/viewNumber")
    suspend fun getViewerCount(
        @Query("spaceId") spaceId: String,
        @Query("businessType") businessType: String,
        @Query("businessId") businessId: String?,
        @Query("businessPath") businessPath: String?
    ): BaseResponse<ContentViewerInfo>

    /**
     * 获取文件保存位置
     */
    @GET("zte-rd-icenter-advanced/savePath")
    suspend fun getSavePath(
        @Query("empNo") empNo: String?
    ): BaseResponse<ContentSavePathInfo>

    /**
     * 更新文件保存位置
     */
    @POST("zte-rd-icenter-advanced/savePath/space/{spaceId}")
    suspend fun updateSpacePath(
        @Path("spaceId") spaceId: String,
        @Body request: ContentSavePathRequest
    ): AppReturnData

    /**
     * 保存文件保存位置
     */
    @POST("zte-rd-icenter-advanced/savePath/space/{spaceId}")
    suspend fun saveSpacePath(
        @Path("spaceId") spaceId: String,
        @Body request: ContentSavePathRequest
    ): AppReturnData

    /**
     * 创建评论
     */
    @POST("zte-rd-icenter-extend/comments/businessTypes/{businessType}/businesses/{businessId}/")
    suspend fun addComment(
        @Path("businessType") businessType: String,
        @Path("businessId") businessId: String,
        @Query("spaceId") spaceId: String,
        @Body request: CommentRequest
    ): BaseResponse<CommentInfo>

    /**
     * 艾特callback
     */
    @POST("zte-rd-icenter-extend/callback/at/content/{contentId}/comment/{commentId}")
    suspend fun callbackAtComment(
        @Path("contentId") contentId: String,
        @Path("commentId") commentId: String?,
        @Query("spaceId") spaceId: String,
        @Body request: CommentRequest
    ): AppReturnData

    /**
     * 查看草稿
     */
    @GET("zte-rd-icenter-extend/drafts/")
    suspend fun getDrafts(
        @Query("spaceId") spaceId: String?,
        @Query("contentId") contentId: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): BaseResponse<ContentDraftListInfo>

    /**
     * 创建草稿
     */
    @POST("zte-rd-icenter-extend/drafts/")
    suspend fun createDraft(
        @Query("spaceId") spaceId: String?,
        @Body request: ContentDraftRequest
    ): BaseResponse<ContentDraftInfo>

    /**
     * 修改草稿
     */
    @POST("zte-rd-icenter-extend/drafts/{draftId}")
    suspend fun updateDraft(
        @Path("draftId") draftId: String,
        @Body request: ContentDraftRequest
    ): BaseResponse<ContentDraftInfo>

    /**
     * 删除草稿
     */
    @DELETE("zte-rd-icenter-extend/drafts/{draftId}")
    suspend fun deleteDraft(
        @Path("draftId") draftId: String,
        @Query("spaceId") spaceId: String
    ): BaseResponse<ContentDraftInfo>

    /**
     * 点赞
     */
    @POST("zte-rd-icenter-extend/content/{contentId}/flower")
    suspend fun addFlower(
        @Path("contentId") contentId: String,
        @Query("spaceId") spaceId: String
    ): AppReturnData

    /**
     * 修改点赞状态
     */
    @PUT("zte-rd-icenter-extend/content/{contentId}/flower")
    suspend fun updateFlower(
        @Path("contentId") contentId: String,
        @Query("spaceId") spaceId: String
    ): AppReturnData

    /**
     * 获取点赞信息
     */
    @GET("zte-rd-icenter-extend/content/{contentId}/flower")
    suspend fun getFlower(
        @Path("contentId") contentId: String,
        @Query("spaceId") spaceId: String
    ): BaseResponse<ContentFlowerInfo>

    /**
     * udm配置
     */
    @GET("zte-rd-icenter-forward/udm/config")
    suspend fun getUdmConfig(): BaseResponse<UdmConfigInfo>

    /**
     * 添加收藏
     */
    @POST("zte-km-icenter-console/favorite/add")
    suspend fun addFavorite(
        @Body request: ContentCollectRequest
    ): AppReturnData

    /**
     * 获取最新空间新增项
     */
    @GET("zte-rd-icenter-contents/content/latestSpaceItems")
    suspend fun getLatestSpaceItems(
        @Query("spaceId") spaceId: String,
        @Query("offset1") offset1: Int,
        @Query("offset2") offset2: Int,
        @Query("limit") limit: Int
    ): BaseListResponse<SpaceLatestInfo>

    /**
     * 访问记录上报
     */
    @POST("zte-rd-icenter-extend/visit/record")
    suspend fun recordVisit(
        @Query("contentId") contentId: String,
        @Body request: ContentVisitRecordRequest
    ): AppReturnData

    /**
     * 获取静态资源索引
     */
    @GET("zte-rd-icenter-ssr/static/sourceIndex.html")
    suspend fun getStaticSourceIndex(): ContentStaticResponse

    /**
     * 获取内容配置
     */
    @GET("zte-rd-icenter-contents/content/config")
    suspend fun getContentConfig(): BaseResponse<ContentConfigInfo>
}
