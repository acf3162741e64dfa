/*
 * Pairs the view and presenter of a project's member list, which is grouped by company. The
 * presenter loads member pages for a company, fetches further pages through loadMoreMembers when
 * canLoadMore allows, and runs keyword searches, sending results and errors to the matching view
 * callbacks. Member additions and removals are published as MemberChange values through getEvents.
 */
package cn.com.talletia.app.projects.contract

import androidx.lifecycle.LiveData
import cn.com.talletia.app.projects.member.MemberChange
import cn.com.talletia.framework.base.mvp.Startable
import cn.com.talletia.framework.base.mvp.BaseView
import cn.com.talletia.router.projects.data.BasePagedBo
import cn.com.talletia.router.projects.data.ProjectCompany
import cn.com.talletia.router.projects.data.ProjectMember

interface ProjectMemberListContract {
    /**
     * showMemberPage receives the startIndex and companyId of the request along with a page that
     * may be null.
     */
    interface View : BaseView {
        /**
         * 显示分页数据
         * */
        fun showMemberPage(startIndex: Int, companyId: String, data: BasePagedBo<ProjectMember>?)
        /**
         * 查询显示项目成员
         * */
        fun showMembers(projectId: String, data: List<ProjectMember>)

        fun showMemberError(e: Throwable)

        fun showCompanies(data: List<ProjectCompany>)

        fun appendCompanies(data: List<ProjectCompany>, hasMore: Boolean)

        fun showCompanyError(e: Throwable)

        fun showSearchError(e: Throwable)
    }

    interface ProjectMemberListContractPresenter<V: View>: Startable {

        /**
         * 加载项目成员
         */
        fun loadMembers(companyId: String, startIndex: Int, pageSize: Int)

        /**
         * 加载分页成员
         */
        fun loadMoreMembers()

        /**
         * 是否是最后一页
         */
        fun canLoadMore(): Boolean

        /**
         * 根据项目ID和人员关键字，查询该项目下是否包含该人员
         */
        fun searchMembers(projectId: String, name: String)

        /**
         * 添加人员
         */
        fun addMember(member: ProjectMember)

        /**
         * 删除成员
         */
        fun removeMember(member: ProjectMember)

        /**
         * Exposes member changes as read-only LiveData that observers can watch.
         */
        fun getEvents(): LiveData<MemberChange>

    }
}
