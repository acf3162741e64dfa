/*
 * Collects the suspend calls behind a content detail page: loading, permissions, visit records,
 * praise, forwarding, favorites, template pages and configuration. Most methods forward directly
 * to ContentService or SpaceApi. Some first build a body, either URLs formatted with MessageFormat
 * from ApiUrls templates or a JSON properties string. Apart from the two injected services the
 * class holds no state, so the methods do not depend on any call order.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.ContentAuthInfo
import cn.com.talletia.app.space.entity.netentity.ContentConfigInfo
import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentFlowerInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo
import cn.com.talletia.app.space.entity.netentity.ContentLinkInfo
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.ContentTemplateInfo
import cn.com.talletia.app.space.entity.netentity.UdmConfigInfo
import cn.com.talletia.app.space.entity.netentity.request.ContentCollectRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentForwardRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentTemplateRequest
import cn.com.talletia.app.space.entity.netentity.request.ContentVisitRecordRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.urls.ApiUrls
import org.json.JSONObject
import java.text.MessageFormat

/**
 * 内容详情Repository
 */
class ContentDetailRepository(mSpaceApi: SpaceApi, mContentApi: ContentService) {
    private val spaceApi: SpaceApi
    private val contentApi: ContentService

    init {
        this.spaceApi = mSpaceApi
        this.contentApi = mContentApi
    }

    suspend fun getContentDetail(contentId: String): BaseResponse<ContentNodeInfo> {
        return contentApi.getContent(contentId, true)
    }
    suspend fun getContentNode(spaceId:String,contentId: String): BaseResponse<ContentNodeInfo> {
        // Note the order of the arguments: the service gets contentId first, while this method
        // takes spaceId first.
        return contentApi.getContentForEdit(contentId, spaceId)
    }

    suspend fun getContentAuth(spaceId: String, userNo: String, businessId: String): BaseResponse<ContentAuthInfo> {
        // The business type is fixed to "content".
        return contentApi.getBusinessTypeAuthority("content", spaceId,userNo, businessId)
    }

    suspend fun recordContentVisit(spaceId: String, contentId: String): AppReturnData {
        // For example, spaceId "s1" and contentId "c9" give "mobile/spaceId/s1/contentId/c9/view".
        val actionUrl = MessageFormat.format("mobile/spaceId/{0}/contentId/{1}/view", spaceId, contentId)
        return contentApi.recordVisit(contentId, ContentVisitRecordRequest(actionUrl))
    }

    suspend fun getPraiseInfo(spaceId: String, contentId: String): BaseResponse<ContentFlowerInfo> {
        return contentApi.getFlower(contentId, spaceId)
    }

    suspend fun addPraise(spaceId: String, contentId: String): AppReturnData {
        return contentApi.addFlower(contentId, spaceId)
    }

    suspend fun cancelPraise(spaceId: String, contentId: String): AppReturnData {
        // Cancelling a praise uses updateFlower, not a delete call.
        return contentApi.updateFlower(contentId, spaceId)
    }

    suspend fun forwardContent(spaceId: String,contentId: String,sendUsers: Array<ContentContactInfo>?,sendGroups:Array<ContentGroupInfo>?,
                               attachUsers: Array<ContentContactInfo>?,attachGroups:Array<ContentGroupInfo>?,title:String?,content:String?
                              ): AppReturnData {
        // spaceId fills {0} and contentId fills {1} of sharedPageUrl. MessageFormat treats single
        // quotes in a template as escapes.
        val pageUrl = MessageFormat.format(ApiUrls.sharedPageUrl, spaceId, contentId)
        val body = ContentForwardRequest(spaceId,pageUrl,sendUsers,sendGroups,attachUsers,attachGroups,title,content)
        return contentApi.shareContent(contentId, body)
    }


    suspend fun shareContentLink(spaceId: String,contentId: String,sendUsers: Array<ContentContactInfo>?,sendGroups:Array<ContentGroupInfo>?): AppReturnData {
        val pageUrl = MessageFormat.format(ApiUrls.sharedPageUrl, spaceId, contentId)
        // This template gets the reverse order: contentId is {0} and spaceId is {1}.
        val mobileUrl = MessageFormat.format(ApiUrls.moaCommentsUrl, contentId, spaceId)
        val shareInfo = ContentLinkInfo(pageUrl,mobileUrl)
        // This uses the other ContentForwardRequest constructor, which carries ContentLinkInfo,
        // and sends through forwardMessage instead of shareContent.
        val body = ContentForwardRequest(spaceId,sendUsers,sendGroups,shareInfo)
        return contentApi.forwardMessage(contentId, body)
    }


    suspend fun collectContent(pageId: String, spaceId: String,
                               groupId: String?, contactId: String?,
                              remark: String?,tag:String?): AppReturnData {
        // properties becomes a JSON object string with spaceId and pageId. The request carries it
        // as text, not as a nested object.
        val obj = JSONObject()
        try {
            obj.put("spaceId", spaceId)
            obj.put("pageId", pageId)
        } catch (e: Exception) {
            SpaceLogger.logDebugWithError("ContentDetailRepository", e.toString())
        }
        val properties = obj.toString()
        val body = ContentCollectRequest(groupId,contactId,remark,tag,properties)
        return contentApi.addFavorite(body)
    }

    suspend fun getContentNodeInfo(spaceId:String,contentId: String): BaseResponse<ContentNodeInfo> {
        // Calls ContentService.deleteContent with contentId and then spaceId, and returns its node
        // response.
        return contentApi.deleteContent(contentId, spaceId)
    }
    /**
     * @param labAreaId 专区id
     * @param templatesId 模板id
     * @param projectName 新建文档名称
     */
    suspend fun createPageFromTemplate(labAreaId:String?, templatesId: String, projectName: String?):BaseResponse<ContentTemplateInfo>{
        // Only the new page name goes in the body. labAreaId may be null and is forwarded as it
        // is.
        val body = ContentTemplateRequest(projectName)
        return contentApi.createPageFromTemplate(labAreaId, templatesId, body)
    }

    suspend fun checkFavorite(spaceId: String): BaseResponse<Boolean> {
        // Asks SpaceApi whether the current user, read from AccountApiUtils at call time, is a
        // member of the space.
        return spaceApi.isSpaceMember(spaceId, AccountApiUtils.getCurrUserNo())
    }

    suspend fun getContentLink(spaceId: String?, requestType: String, instanceIds: String, operationCode: String?): BaseResponse<String> {
        // The resource type is fixed to "content". spaceId and operationCode may be null.
        return contentApi.getAdminAuthority(spaceId, requestType, "content", instanceIds, operationCode)
    }

    suspend fun getContentConfig(): BaseResponse<ContentConfigInfo> {
        return contentApi.getContentConfig()
    }

    suspend fun getUdmConfig(): BaseResponse<UdmConfigInfo> {
        return contentApi.getUdmConfig()
    }


}
