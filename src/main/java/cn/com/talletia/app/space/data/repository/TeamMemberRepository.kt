/*
 * Wraps SpaceApi for managing a space's teams and members: listing teams, admins and paged
 * members, changing roles, creating, renaming and deleting teams, and changing team membership.
 * Every method makes one suspend call and returns the response unchanged. Every method also
 * attaches the current user number from AccountApiUtils, read anew on each call. Several methods
 * share SpaceTeamMemberUpdateRequest and select the operation by which of its add, remove and
 * teamId fields they fill and which endpoint they call.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberListInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamAndMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamMemberUpdateInfo
import cn.com.talletia.app.space.entity.netentity.request.SpaceMemberUpdateRoleRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamCreateRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamDeleteRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamMemberMoveRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamMemberUpdateRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamMemberUpdateRoleRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceTeamUpdateRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse

/**
 * 成员管理 仓库
 */
class TeamMemberRepository(
    // 仅供内部使用，如需访问请自行编写获取数据的方法
    private val mSpaceApi: SpaceApi
) {

    /** 获取空间团队成员 */
    suspend fun getTeamList(spaceId: String): BaseListResponse<SpaceTeamInfo> {
        // The middle argument is always null here, so callers of this method cannot supply it.
        return mSpaceApi.loadTeamHierarchy(spaceId, null, AccountApiUtils.getCurrUserNo())
    }

    /** 获取空间管理员成员 */
    suspend fun getMemberList(spaceId: String): BaseListResponse<SpaceMemberInfo> {
        return mSpaceApi.loadSpaceAdmins(spaceId, AccountApiUtils.getCurrUserNo())
    }

    /** 分页获取空间成员 */
    suspend fun getMemberPage(
        spaceId: String,
        pageIndex: Int,
        pageSize: Int
    ): BaseResponse<SpaceMemberListInfo> {
        // Paging values are forwarded without checks, so zero or negative values reach the server
        // as given.
        return mSpaceApi.loadSpaceMembersPage(
            spaceId, AccountApiUtils.getCurrUserNo(), pageIndex, pageSize
        )
    }

    /** 搜索成员与团队 */
    suspend fun getTeamAndMembers(
        teamName: String?, spaceId: String
    ): BaseResponse<SpaceTeamAndMemberInfo> {
        // teamName may be null and is passed straight through, together with the space id and user
        // number.
        return mSpaceApi.searchTeams(teamName,spaceId, AccountApiUtils.getCurrUserNo())
    }

    /** 修改空间角色 */
    suspend fun updateMemberRole(
        spaceId: String,
        spaceMemberId: String,
        type: Int
    ): AppReturnData {
        // The role code type is forwarded as a raw Int; no range check is done here.
        return mSpaceApi.updateSpaceMemberRole(
            SpaceMemberUpdateRoleRequest(
                spaceId, spaceMemberId, type, AccountApiUtils.getCurrUserNo()
            )
        )
    }

    /** 移除空间成员 */
    suspend fun removeTeamMembers(
        spaceId: String,
        memberIds: Array<String>
    ): AppReturnData {
        // Fills only remove, leaving add and teamId null, and sends the request to
        // updateSpaceMembers rather than the updateTeamMember endpoint that team edits use.
        return mSpaceApi.updateSpaceMembers(SpaceTeamMemberUpdateRequest(
            add = null,
            remove = memberIds,
            spaceId = spaceId,
            teamId = null,
            updateBy = AccountApiUtils.getCurrUserNo()
        ))
    }

    /** 修改团队成员 */
    suspend fun updateTeamMembers(
        spaceMemberId: Array<String>?,
        personalGroupIds: Array<String>?,
        teamId: Array<String>?,
        spaceId: String,
        teamDeleteMember: String
    ): BaseResponse<SpaceTeamMemberUpdateInfo> {
        // The single teamDeleteMember string fills teamId, while the teamId array parameter is
        // copied into teamIds below.
        val request = SpaceTeamMemberUpdateRequest(
            add = spaceMemberId,
            remove = null,
            spaceId = spaceId,
            teamId = teamDeleteMember,
            updateBy = AccountApiUtils.getCurrUserNo()
        )
        // Each optional array is assigned only when non-null, so a null keeps whatever the
        // constructor set; an empty array is still assigned.
        teamId?.let { request.teamIds = it }
        personalGroupIds?.let { request.zmGroupIds = it }
        return mSpaceApi.updateTeamMember(request)
    }

    /** 创建团队 */
    suspend fun createTeam(
        parentTeamId:String?,
        teamName: String,
        spaceId: String,
        status: Int
    ): BaseResponse<SpaceTeamInfo> {
        // createBy is passed by name and the rest by position in the constructor's order; the
        // fourth value is a fixed literal upper-cased at call time, not a parameter.
        return mSpaceApi.createTeam(
            SpaceTeamCreateRequest(
            createBy = AccountApiUtils.getCurrUserNo(),
            parentTeamId, teamName, "icenter".uppercase(), spaceId, status
        )
        )
    }

    /** 修改团队 */
    suspend fun updateTeam(
        teamName: String,
        spaceId: String,
        teamId: String
    ): BaseResponse<SpaceTeamInfo> {
        return mSpaceApi.updateTeam(
            SpaceTeamUpdateRequest(
                teamName,
                spaceId,
                teamId,
                AccountApiUtils.getCurrUserNo()
            )
        )
    }

    /** 删除团队 */
    suspend fun deleteTeam(teamId: String, withChild: Boolean): AppReturnData {
        // The request body carries the team id, user number and withChild flag.
        val request = SpaceTeamDeleteRequest(
            teamId, AccountApiUtils.getCurrUserNo(), withChild
        )
        // The same three values are also passed as separate arguments. The user number is read a
        // second time here, so both reads match unless the active account changes between them.
        return mSpaceApi.deleteTeam(
            AccountApiUtils.getCurrUserNo(), teamId, withChild, request
        )
    }

    /** 加载团队成员 */
    suspend fun getTeamMembers(
        teamId: String,
        pageIndex: Int,
        pageSize: Int
    ): BaseResponse<SpaceMemberListInfo> {
        // Paging comes first here, unlike getMemberPage. The trailing false is a fixed flag that
        // callers cannot change.
        return mSpaceApi.loadTeamMembersPage(
            pageIndex, pageSize, teamId, AccountApiUtils.getCurrUserNo(), false
        )
    }

    /** 修改团队成员角色 */
    suspend fun updateTeamMemberRole(
        spaceMemberId: String,
        teamId: String,
        spaceId: String,
        type: Int
    ): AppReturnData {
        // The argument order must match the request constructor: member, team, operator, space,
        // then role code.
        return mSpaceApi.updateTeamMemberRole(
            SpaceTeamMemberUpdateRoleRequest(
                spaceMemberId,
                teamId,
                AccountApiUtils.getCurrUserNo(),
                spaceId,
                type
            )
        )
    }


    /**  添加团队成员 */
    suspend fun addTeamMembers(
        memberIds: Array<String>?,
        spaceId: String,
        teamId: String
    ): BaseResponse<SpaceTeamMemberUpdateInfo> {
        return mSpaceApi.updateTeamMember(
            SpaceTeamMemberUpdateRequest(
            add = null,
            remove = memberIds,
            spaceId = spaceId,
            teamId = teamId,
            updateBy = AccountApiUtils.getCurrUserNo()
        )
        )
    }

    /** 获取可移动到目标团队的团队信息 */
    suspend fun searchTeams(
        spaceId: String,
        teamName: String?
    ): BaseListResponse<SpaceTeamInfo> {
        // teamName may be null and is passed through unchanged, after the space id and user
        // number.
        return mSpaceApi.loadMyMoveTeamInfos(
            spaceId, AccountApiUtils.getCurrUserNo(), teamName
        )
    }

    /** 移动团队成员 */
    suspend fun moveTeamMembers(
        originTeamId: String?,
        targetTeamId: String,
        memberIds: Array<String>,
        copy: Boolean
    ): AppReturnData {
        // originTeamId may be null. memberIds is not checked for emptiness, and the copy flag is
        // forwarded as given.
        return mSpaceApi.moveTeamMember(
            SpaceTeamMemberMoveRequest(
                originTeamId,
                targetTeamId,
                memberIds,
                copy,
                AccountApiUtils.getCurrUserNo()
            )
        )
    }
}
