/*
 * Drives the space member and team settings screens. Each public method runs one
 * TeamMemberRepository call inside BaseViewModel's launch or launchBackground, and its success
 * block publishes the result through postValue on a MutableLiveData that the UI observes. Many
 * calls pass two lambdas that show the error message as a Toast using the given Context. Several
 * success blocks change the SpaceTeamInfo or SpaceMemberInfo objects passed in, so the tree and
 * list items the UI already holds show the change without a reload. Role changes and admin
 * removals then call getSpaceAdmins again to refresh the admin list.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.repository.TeamMemberRepository
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamAndMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamInfo
import cn.com.talletia.framework.data.extension.doOnSuccess

/**
 * 空间成员内容设置view Model
 */
class SpaceMemberSettingViewModel(private val mSpaceMemberSettingRepository: TeamMemberRepository) : BaseViewModel(){
    //region workspace live data
    /**
     * 空间团队树
     */
    val teamHierarchy = MutableLiveData<SpaceTeamInfo>()
    /**
     * 空间管理员列表
     */
    val admins = MutableLiveData<List<SpaceMemberInfo>?>()
    /**
     * 空间成员分页列表
     */
    val memberPage = MutableLiveData<Pair<List<SpaceMemberInfo>, Int>?>()
    /**
     * 空间团队和成员列表
     */
    val teamAndMembers = MutableLiveData<SpaceTeamAndMemberInfo?>()
    /**
     * 空间成员角色修改成功
     */
    val roleUpdated = MutableLiveData<Boolean>()
    /**
     * 空间成员移除
     */
    val memberRemoved = MutableLiveData<Pair<SpaceMemberInfo, Int>>()
    /**
     * 团队成员导入成功, 数据项: 导入的群团队数量,导入成员数量
     */
    val teamMemberImportResult = MutableLiveData<Pair<Int, Int>>()
    /**
     * 新建团队数据
     */
    val createdTeam = MutableLiveData<SpaceTeamInfo?>()
    /**
     * 重命名团队数据
     */
    val updatedTeam = MutableLiveData<SpaceTeamInfo?>()

    /**
     * 删除团队
     */
    val teamDeleted = MutableLiveData<Boolean?>()
    //endregion

    //region team live data
    /**
     * 团队成员分页列表
     */
    val teamMemberPage = MutableLiveData<Pair<List<SpaceMemberInfo>, Int>?>()
    /**
     * 团队成员角色更新
     */
    val teamMemberRoleUpdated = MutableLiveData<Boolean>()

    /**
     * 团队成员移除
     */
    val teamMemberRemoved = MutableLiveData<Pair<SpaceMemberInfo, Int>>()

    /**
     * 可以移动成员的团队列表
     */
    val canMoveTeams = MutableLiveData<List<SpaceTeamInfo>?>()

    /**
     * 团队成员移动
     */
    val teamMemberMoved = MutableLiveData<Pair<SpaceMemberInfo, Array<String>?>>()
    //endregion

    //region workspace process
    /**
     * 加载空间团队树
     */
    fun loadTeamHierarchy(spaceId: String) = launch{ mSpaceMemberSettingRepository.getTeamList(spaceId).doOnSuccess {
        // Only the first element of the returned list is used as the tree root, and levels are
        // assigned from 0 downward before anything is posted.
        it?.get(0)?.apply {
            assignLevelRecursively(this, 0)
        }
        // Observers get the same root object that was just given levels, and the admin list is
        // loaded only after the hierarchy succeeds.
        teamHierarchy.postValue(it?.get(0))
        getSpaceAdmins(spaceId)
    } }

    /**
     * 为团队及其子团队逐层设置层级
     */
    private fun assignLevelRecursively(team: SpaceTeamInfo, level: Int){
        // Changes the tree in place and returns nothing, so the caller keeps using the same
        // objects.
        team.apply {
            this.level = level
            // Each child gets its parent's level plus one: root 0, its teams 1, their teams 2. A
            // null or empty teams list ends the recursion.
            teams?.forEach {
                assignLevelRecursively(it, level + 1)
            }
        }
    }

    /**
     * 加载空间管理员列表
     */
    fun getSpaceAdmins(spaceId: String) = launchBackground { mSpaceMemberSettingRepository.getMemberList(spaceId).doOnSuccess {
        admins.postValue(it)
    } }

    /**
     * 加载空间成员列表
     */
    fun loadSpaceMember(spaceId: String, offset: Int, limit: Int) = launchBackground { mSpaceMemberSettingRepository.getMemberPage(spaceId, offset, limit).doOnSuccess {
        // Missing rows become an empty list, so the page pair is (rows, total); total is what
        // paging uses to know when to stop.
        memberPage.postValue(Pair(it?.rows ?: emptyList(), it!!.total))
    } }

    /**
     * 搜索团队和成员
     */
    fun searchSpaceTeamAndMember(ctx: Context, keyword: String?, spaceId: String) = launchBackground({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.getTeamAndMembers(keyword, spaceId).doOnSuccess {
        teamAndMembers.postValue(it)
    } }

    /**
     * 更新空间成员角色
     */
    fun updateSpaceMemberRole(ctx: Context, info: SpaceMemberInfo, spaceId: String, employeeShortId: String, role: Int) = launch({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.updateMemberRole(spaceId, employeeShortId, role).doOnSuccess {
        // The item the UI holds is updated in place to the new role, so its row can redraw without
        // reloading the page.
        info.isAdmin = role
        roleUpdated.postValue(true)
        // A role change can add or remove an admin, so the admin list is fetched again.
        getSpaceAdmins(spaceId)
    } }

    /**
     * 移除空间成员
     */
    fun removeSpaceMember(ctx: Context, info: SpaceMemberInfo, position: Int, spaceId: String, employeeShortId: Array<String>) = launch({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.removeTeamMembers(spaceId, employeeShortId).doOnSuccess {
        // The position is sent with the member so the observer can remove that row from its list.
        memberRemoved.postValue(Pair(info, position))
        // The admin list is reloaded only when the removed member had isAdmin equal to 1.
        if (info.isAdmin == 1) getSpaceAdmins(spaceId)
    } }

    /**
     * 团队新增成员
     */
    fun addTeamMember(ctx: Context, employeeShortId: Array<String>?, publicGroups: Array<String>?, spaceGroups: Array<String>?, spaceId: String, teamId: String) = launch({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.updateTeamMembers(employeeShortId, publicGroups, spaceGroups, spaceId, teamId).doOnSuccess {
        // The pair is (number of imported group teams, number of added members); a null result or
        // null list counts as 0, e.g. 2 groups and 5 members post (2, 5).
        teamMemberImportResult.postValue(Pair(it?.importZMGroupTeamInfos?.size ?: 0, it?.add?.size ?: 0))
    } }

    /**
     * 创建团队
     */
    fun createTeam(ctx: Context, parentTeamInfo: SpaceTeamInfo?, name: String, spaceId: String, teamType: Int) = launch({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.createTeam(parentTeamInfo?.id, name, spaceId, teamType).doOnSuccess {
        // With no parent the local tree is left unchanged, but the new team is still posted.
        parentTeamInfo?.let { teamInfo ->
            val teams = mutableListOf<SpaceTeamInfo>()
            // The existing children are copied into a fresh list before the new team is added.
            if (!teamInfo.teams.isNullOrEmpty()) teams.addAll(teamInfo.teams!!)
            it?.apply {
                // The new team sits one level below its parent, e.g. a parent at level 1 gives a
                // child at level 2, matching what assignLevelRecursively would set.
                this.level = teamInfo.level + 1
                teams.add(this)
            }
            // Replacing the parent's list makes the shared tree show the new child.
            teamInfo.teams = teams
        }

        createdTeam.postValue(it)
    } }

    /**
     * 更新团队
     */
    fun updateTeam(ctx: Context, info: SpaceTeamInfo, name: String, spaceId: String, teamId: String) = launch({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.updateTeam(name, spaceId, teamId).doOnSuccess {
        // The local name is set from the input name, and observers receive whatever the server
        // returned.
        info.chName = name
        updatedTeam.postValue(it)
    } }

    /**
     * 删除团队
     */
    fun deleteTeam(ctx: Context, parentTeamInfo: SpaceTeamInfo?, teamInfo: SpaceTeamInfo, isRemoveMember: Boolean) = launch({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.deleteTeam(teamInfo.id!!, isRemoveMember).doOnSuccess {
        parentTeamInfo?.apply {
            // The parent's teams list is cast to MutableList and the deleted team is removed from
            // it by equality.
            val list = teams as MutableList<SpaceTeamInfo>
            list.remove(teamInfo)
            teams = list
        }
        // Only true is posted here; observers learn what was removed from the parent object they
        // already hold.
        teamDeleted.postValue(true)
    } }
    //endregion

    //region team process

    /**
     * 加载团队成员列表
     */
    fun loadTeamMember(teamId: String, offset: Int, limit: Int) = launch{ mSpaceMemberSettingRepository.getTeamMembers(teamId, offset, limit).doOnSuccess {
        // Works like the space page load, but for one team: missing rows become empty and total
        // comes from the result.
        teamMemberPage.postValue(Pair(it?.rows ?: emptyList(), it!!.total))
    } }

    /**
     * 更新团队成员角色
     */
    fun updateTeamMemberRole(ctx: Context, info: SpaceMemberInfo, spaceId: String, teamId: String, employeeShortId: String, role: Int) = launch({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.updateTeamMemberRole(spaceId, teamId, employeeShortId, role).doOnSuccess {
        // The held item gets the new role, the same way updateSpaceMemberRole does it.
        info.isAdmin = role
        teamMemberRoleUpdated.postValue(true)
        // Changing a team role also refreshes the space-wide admin list, using spaceId rather than
        // teamId.
        getSpaceAdmins(spaceId)
    } }

    /**
     * 移除团队成员
     */
    fun removeTeamMember(ctx: Context, info: SpaceMemberInfo, position: Int, employeeShortId: Array<String>?, spaceId: String, teamId: String) = launch({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.addTeamMembers(employeeShortId, spaceId, teamId).doOnSuccess {
        // On success only the member and its list position are posted, so the observer can drop
        // that row.
        teamMemberRemoved.postValue(Pair(info, position))
    } }

    /**
     * 加载可以移动的成员的团队列表
     */
    fun loadCanMoveTeams(ctx: Context, spaceId: String, moveEmployeeShortId: String?) = launchBackground({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.searchTeams(spaceId, moveEmployeeShortId).doOnSuccess {
        // The list of teams the member can move to is posted as returned, which may be null.
        canMoveTeams.postValue(it)
    } }

    /**
     * 移动成员
     */
    fun moveTeamMember(ctx: Context, info: SpaceMemberInfo, fromTeamId: String, toTeamIds: Array<String>, isMove: Boolean) = launch({ _, msg -> Toast.makeText(ctx, msg.toString(), Toast.LENGTH_SHORT).show() }, { Toast.makeText(ctx, it.message.toString(), Toast.LENGTH_SHORT).show() }) { mSpaceMemberSettingRepository.moveTeamMembers(info.employeeShortId, fromTeamId, toTeamIds, isMove).doOnSuccess {
        // Success is shown here with a Toast. Error Toasts come from the lambdas passed to launch.
        Toast.makeText(ctx, ctx.getString(R.string.operate_success), Toast.LENGTH_SHORT).show()
        // The observer gets the member together with the target team ids it was moved or copied
        // to.
        teamMemberMoved.postValue(Pair(info, toTeamIds))
    } }
    //endregion
}
