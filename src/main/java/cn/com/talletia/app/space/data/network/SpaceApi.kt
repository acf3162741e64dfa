/*
 * Declares the Retrofit endpoints for the space module: creating, editing, deleting and listing
 * spaces and teams, managing members and roles, pinning spaces, search, at-me messages, service
 * lists and image upload. Retrofit builds the implementation from these annotations, and each
 * suspend function sends one HTTP request whose relative path is resolved against the base URL of
 * the Retrofit instance, since no path starts with a slash. @Body values are serialized by that
 * instance's converter, and @Query values become URL parameters, with null values left out.
 * Methods returning AppReturnData have no generic payload type; search returns
 * GlobalSearchResponse, and the rest wrap their payload in BaseResponse or BaseListResponse.
 * Paging names differ per endpoint (start/count, startIndex/pageSize, offset/limit), so callers
 * must use each method's own parameters.
 */
package cn.com.talletia.app.space.data.network

import cn.com.talletia.app.space.entity.netentity.SpaceAtMeListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo
import cn.com.talletia.app.space.entity.netentity.SpaceEditListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceLogoInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberListInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.entity.netentity.SpaceServiceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceServiceListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamAndMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamMemberUpdateInfo
import cn.com.talletia.app.space.entity.netentity.SpaceUploadImageInfo
import cn.com.talletia.app.space.entity.netentity.SpaceVisitListInfo
import cn.com.talletia.app.space.entity.netentity.request.GlobalSearchRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceCreateRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceMemberUpdateRoleRequest
import cn.com.talletia.app.space.entity.netentity.request.SpacePageRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceSearchRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamCreateRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamDeleteRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamMemberMoveRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamMemberUpdateRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamMemberUpdateRoleRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamUpdateRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceUpdateRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse
import cn.com.talletia.app.space.entity.netentity.response.GlobalSearchResponse

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * @description: 空间模块
 */
interface SpaceApi {

    /**
     * 添加空间成员职位
     */
    @POST("zte-km-icenter-space/spacemember/updateRole")
    suspend fun updateSpaceMemberRole(@Body requestBody: SpaceMemberUpdateRoleRequest): AppReturnData

    /**
     * 空间编辑过的
     */
    @POST("zte-rd-icenter-advanced/edited/page")
    suspend fun loadEditedPage(@Body request: SpacePageRequest): BaseResponse<SpaceEditListInfo>

    /**
     * 设置我的空间置顶
     */
    @POST("zte-km-icenter-space/spacemember/onTop")
    suspend fun setSpaceOnTop(@Body request: SpaceRequest): AppReturnData

    /**
     * 加载某个空间信息
     */
    @POST("zte-km-icenter-space/space/searchMySpace")
    suspend fun searchMySpaces(@Body spaceSearchRequest: SpaceSearchRequest): BaseListResponse<SpaceInfo>

    /**
     * 创建团队
     */
    @POST("zte-km-icenter-space/team/create")
    suspend fun createTeam(@Body spaceTeamRequest: SpaceTeamCreateRequest): BaseResponse<SpaceTeamInfo>

    /**
     * 加载某个空间信息
     */
    @GET("zte-km-icenter-space/space/searchMySpaceWithPage")
    suspend fun searchMySpacesWithPage(
        @Query("employeeShortId") employeeShortId: String?,
        @Query("role") role: Int,
        @Query("start") start: Int,
        @Query("count") count: Int
    ): BaseResponse<SpaceListInfo>

    /**
     * 移动团队成员
     */
    @POST("zte-km-icenter-spamember/teammember/moveMember")
    suspend fun moveTeamMember(
        @Body request: SpaceTeamMemberMoveRequest
    ): AppReturnData

    /**
     * 更新空间成员
     */
    @POST("zte-km-icenter-space/spacemember/updateMembers")
    suspend fun updateSpaceMembers(
        @Body request: SpaceTeamMemberUpdateRequest
    ): AppReturnData

    /**
     * 更新团队成员
     */
    @POST("zte-km-icenter-space/team/member/updateRole")
    suspend fun updateTeamMemberRole(
        @Body request: SpaceTeamMemberUpdateRoleRequest
    ): AppReturnData

    /**
     * Unlike updateSpace, this update returns the resulting SpaceTeamInfo inside a BaseResponse
     * instead of a bare AppReturnData.
     */
    @POST("zte-km-icenter-space/team/update")
    suspend fun updateTeam(
        @Body request: SpaceTeamUpdateRequest
    ): BaseResponse<SpaceTeamInfo>

    /**
     * SpaceUpdateRequest is also the body for exitSpace and deleteSpace, so a field added to it is
     * sent to all three endpoints.
     */
    @POST("zte-km-icenter-space/space/updateSpace")
    suspend fun updateSpace(
        @Body request: SpaceUpdateRequest
    ): AppReturnData

    /**
     * Pages a team's members by startIndex and pageSize. The URL key comes from the annotation
     * string, not the Kotlin name, so it must stay spelled exactly as written. Null teamId or
     * employeeShortId values are left out of the query.
     */
    @GET("zte-km-icenter-space/team/loadMembersWithPageByTeamId")
    suspend fun loadTeamMembersPage(
        @Query("startIndex") startIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("teamId") teamId: String?,
        @Query("employeeShortId") employeeShortId: String?,
        @Query("isIncludeChilrenTeam") isIncludeChilrenTeam: Boolean
    ): BaseResponse<SpaceMemberListInfo>

    /**
     * Uses a separate search service prefix and returns GlobalSearchResponse directly rather than
     * a BaseResponse wrapper.
     */
    @POST("zte-km-icenter-search/search")
    suspend fun search(@Body request: GlobalSearchRequest?): GlobalSearchResponse

    /**
     * The created space comes back as SpaceInfo inside BaseResponse.
     */
    @POST("zte-km-icenter-space/space/createSpace")
    suspend fun createSpace(@Body request: SpaceCreateRequest): BaseResponse<SpaceInfo>

    /**
     * Pages with offset and limit instead of startIndex and pageSize. A null key drops the key
     * parameter from the URL.
     */
    @GET("zte-rd-icenter-message/atMsg/list")
    suspend fun loadAtMeList(
        @Query("key") key: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): BaseResponse<SpaceAtMeListInfo>

    /**
     * scCode is non-null, so it is always sent. terminalType is sent as its decimal text.
     */
    @GET("zte-km-icenter-spacecategory/spaceCategoryServ/loadServInfosByScCode")
    suspend fun loadServiceInfosByCategory(
        @Query("scCode") scCode: String,
        @Query("terminalType") terminalType: Int
    ): BaseListResponse<SpaceServiceInfo>

    /**
     * The path ends in a slash that stays in the URL before the query string, so removing it
     * addresses a different path.
     */
    @GET("zte-km-icenter-space/spaceLog/loadLatestSpace/")
    suspend fun loadLatestSpaces(
        @Query("employeeShortId") employeeShortId: String?,
        @Query("count") count: Int,
        @Query("isMobile") isMobile: Boolean
    ): BaseListResponse<SpaceInfo>

    /**
     * 空间成员列表
     * @param employeeShortId 个人短号
     * @param spaceId 空间ID
     * @param pageSize 分页大小
     * @param startIndex 起始行
     */
    @GET("zte-km-icenter-space/spacemember/loadMemberInfosWithPageBySpaceId")
    suspend fun loadSpaceMembersPage(
        @Query("spaceId") spaceId: String,
        @Query("employeeShortId") employeeShortId: String?,
        @Query("startIndex") startIndex: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<SpaceMemberListInfo>

    /**
     * 加载团队层级
     */
    @GET("zte-km-icenter-space/team/loadTeamHierarchy")
    suspend fun loadTeamHierarchy(
        @Query("spaceId") spaceId: String?,
        @Query("teamId") teamId: String?,
        @Query("employeeShortId") employeeShortId: String?
    ): BaseListResponse<SpaceTeamInfo>

    /**
     * 加载Space信息
     */
    @GET("zte-km-icenter-space/space/loadSpaceById")
    suspend fun loadSpaceById(
        @Query("employeeShortId") employeeShortId: String?,
        @Query("spaceId") spaceId: String
    ): BaseResponse<SpaceInfo>

    /**
     * Combines a query string and a body in one POST. employeeShortId, teamId and isRemoveMember
     * go in the URL, while SpaceTeamDeleteRequest is serialized as the body.
     */
    @POST("zte-km-icenter-space/team/delete")
    suspend fun deleteTeam(
        @Query("employeeShortId") employeeShortId: String?,
        @Query("teamId") teamId: String?,
        @Query("isRemoveMember") isRemoveMember: Boolean,
        @Body spaceTeamRequest: SpaceTeamDeleteRequest
    ): AppReturnData


    /**
     * Sends only employeeShortId and passes no paging parameters.
     */
    @GET("zte-km-icenter-space/space/loadMyTopSpacesWithPage")
    suspend fun loadMyTopSpacesPage(
        @Query("employeeShortId") employeeShortId: String?
    ): BaseResponse<SpaceListInfo>

    /**
     * The Kotlin parameter is_mobile is sent under the key isMobile, because Retrofit takes the
     * key from the annotation value.
     */
    @GET("zte-km-icenter-space/space/filterSpacePermission")
    suspend fun filterSpacePermission(
        @Query("keyword") keyword: String,
        @Query("isMobile") is_mobile: Boolean
    ): BaseResponse<SpaceListInfo>

    /**
     *
     * 接口skip： zte-km-icenter-spamember/spacemember/getSpaceMemberCount
     * method ： post
     */

    @POST("zte-km-icenter-spamember/spacemember/getSpaceMemberCount")
    suspend fun getSpaceMemberCounts(@Body spaceIds: List<String>): BaseListResponse<SpaceMemberCountInfo>


    /**
     * Takes no arguments and returns the default logos as a BaseListResponse list.
     */
    @GET("zte-km-icenter-space/space/loadDefaultLogos")
    suspend fun loadDefaultLogos(): BaseListResponse<SpaceLogoInfo>

    @Multipart
    @POST("zte-km-icenter-space/space/uploadImage")
    suspend fun uploadImage(@Part file: MultipartBody.Part): BaseResponse<SpaceUploadImageInfo>

    /**
     * 空间访问过的
     */
    @POST("zte-rd-icenter-advanced/visit/page")
    suspend fun loadVisitList(@Body request: SpacePageRequest): BaseResponse<SpaceVisitListInfo>

    /**
     * Counterpart of setSpaceOnTop, posting the same SpaceRequest body type.
     */
    @POST("zte-km-icenter-space/spacemember/cancelOnTop")
    suspend fun cancelOnTop(@Body request: SpaceRequest): AppReturnData

    /**
     * 更新团队成员
     */
    @POST("zte-km-icenter-space/team/member/update")
    suspend fun updateTeamMember(
        @Body request: SpaceTeamMemberUpdateRequest
    ): BaseResponse<SpaceTeamMemberUpdateInfo>

    /**
     * Leaving a space posts the shared SpaceUpdateRequest body described at updateSpace.
     */
    @POST("zte-km-icenter-space/spacemember/exitSpace")
    suspend fun exitSpace(
        @Body request: SpaceUpdateRequest
    ): AppReturnData

    /**
     * Pages dynamics with startIndex and pageSize and returns a list wrapper. A null key is
     * omitted from the query.
     */
    @GET("zte-rd-icenter-advanced/dynamicState/onTopSpace") // 置顶动态
    suspend fun loadOnTopSpaceDynamics(
        @Query("key") key: String?,
        @Query("startIndex") startIndex: Int,
        @Query("pageSize") pageSize: Int
    ): BaseListResponse<SpaceDynamicInfo>

    /**
     * A null spaceId is omitted from the query, but terminalType is always sent.
     */
    @GET("zte-km-icenter-space/space/servs/getMobileServListInfo")
    suspend fun loadMobileServices(
        @Query("spaceId") spaceId: String?,
        @Query("terminalType") terminalType: Int
    ): BaseResponse<SpaceServiceListInfo>

    /**
     * spaceId is always sent, while a null keyword or employeeShortId is dropped from the URL. The
     * result is a single SpaceTeamAndMemberInfo in BaseResponse.
     */
    @GET("zte-km-icenter-space/team/search") // 搜索团队
    suspend fun searchTeams(
        @Query("keyword") keyword: String?,
        @Query("spaceId") spaceId: String,
        @Query("employeeShortId") employeeShortId: String?
    ): BaseResponse<SpaceTeamAndMemberInfo>

    /**
     * The membership answer arrives as a Boolean inside the BaseResponse payload.
     */
    @GET("zte-km-icenter-space/spacemember/isSpaceMember")
    suspend fun isSpaceMember(
        @Query("spaceId") spaceId: String,
        @Query("employeeShortId") employeeShortId: String?
    ): BaseResponse<Boolean>

    /**
     * 动态置为已读
     *
     * type=post
     */
    @POST("zte-rd-icenter-message/atMsg/{id}")
    suspend fun markAtMsgRead(
        @Path("id") dynamicInfoId: String
    ): AppReturnData

    /**
     * 获取多个空间的页面统计
     *
     * skip：zte-km-icenter-space/space/getSpacePageCount
     * method ： post
     */

    @POST("zte-km-icenter-space/space/getSpacePageCount")
    suspend fun getSpacePageCounts(@Body spaceIds: List<String>): BaseListResponse<SpacePageCountInfo>

    /**
     * Deletes a space by posting SpaceUpdateRequest rather than a dedicated delete request type.
     */
    @POST("zte-km-icenter-space/space/deleteSpace") // 删除空间
    suspend fun deleteSpace(@Body request: SpaceUpdateRequest): AppReturnData

    /**
     * All three IDs are nullable, and any null one is omitted. The path uses the same spamember
     * prefix as moveTeamMember.
     */
    @GET("zte-km-icenter-spamember/team/loadMyMoveTeamInfos")
    suspend fun loadMyMoveTeamInfos(
        @Query("spaceId") spaceId: String?,
        @Query("employeeShortId") employeeShortId: String?,
        @Query("moveEmployeeShortId") moveEmployeeShortId: String?
    ): BaseListResponse<SpaceTeamInfo>

    /**
     * spaceId is required. The admins come back as a list of SpaceMemberInfo.
     */
    @GET("zte-km-icenter-space/spacemember/loadSpaceAdmins") // 获取空间管理员
    suspend fun loadSpaceAdmins(
        @Query("spaceId") spaceId: String,
        @Query("employeeShortId") employeeShortId: String?
    ): BaseListResponse<SpaceMemberInfo>

    /**
     * Uses the same BaseResponse<SpaceListInfo> shape as searchMySpacesWithPage,
     * loadMyTopSpacesPage and filterSpacePermission.
     */
    @GET("zte-rd-icenter-advanced/statistics/recommendSpaces") // 获取推荐空间列表
    suspend fun loadRecommendedSpaces(
        @Query("employeeShortId") employeeShortId: String?
    ): BaseResponse<SpaceListInfo>

    /**
     * The body is a bare list of space IDs, serialized in list order. getSpaceMemberCounts and
     * getSpacePageCounts use the same body shape.
     */
    @POST("zte-km-icenter-space/space/sortTopSpace")
    suspend fun sortTopSpaces(
        @Body spaceIds: List<String>
    ): AppReturnData

    /**
     * A GET that returns AppReturnData. Like loadLatestSpaces, its path keeps a trailing slash
     * before the query string.
     */
    @GET("zte-km-icenter-space/spaceLog/updateSpaceLog/")
    suspend fun updateSpaceLog(
        @Query("spaceId") spaceId: String,
        @Query("employeeShortId") employeeShortId: String?
    ): AppReturnData
}
