/*
 * Drives a project's member screen through the routed project service. start loads the first page
 * of companies, loadMoreMembers pages forward, and loadMembers and searchMembers fetch members;
 * each result or error is passed on to the view. pageNum, pageSize and total are shared paging
 * state that the company callbacks update. Member additions and removals do not go to the view.
 * They are published as MemberChange events on a LiveData instead.
 */
package cn.com.talletia.app.projects.contract.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.com.talletia.app.projects.R
import cn.com.talletia.app.projects.member.MemberChange
import cn.com.talletia.app.projects.contract.ProjectMemberListContract
import cn.com.talletia.framework.base.mvp.BasePresenter
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.projects.ProjectInterface
import cn.com.talletia.router.projects.data.BasePagedBo
import cn.com.talletia.router.projects.data.ProjectCompany
import cn.com.talletia.router.projects.data.ProjectMember
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 约束接口的实现类，用于进行中间交互
 * 对于联系人的数据处理作为处理对象
 *
 * @property projectId 项目Id
 * @property pageNum 当前的部门获取企业次序
 * @property pageSize 当前部门获取信息条数
 */
class ProjectMemberListPresenter(view: ProjectMemberListContract.View,
                                 private val projectId: String): BasePresenter<ProjectMemberListContract.View>(view),
                                        ProjectMemberListContract.ProjectMemberListContractPresenter<ProjectMemberListContract.View> {

    /**
     * Offset sent with each company request. It starts at 0 and moves in steps of 30, e.g. 0, 30,
     * 60.
     */
    private var pageNum = 0
    /**
     * Running count of company rows received so far, not a page size. canLoadMore compares it with
     * total.
     */
    private var pageSize = 0
    private var total = 0
    private val memberEvents: MutableLiveData<MemberChange> = MutableLiveData()

    /**
     * Resolved once, on first use, through the router path. The log line records the class found,
     * or null, with a short stack trace before the cast.
     */
    private val projectService: ProjectInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_app_project/projectService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_project/projectService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        service as ProjectInterface
    }

    override fun getEvents(): LiveData<MemberChange> = memberEvents

    override fun start() {
        // 获取联系人列表
        loadCompanies(false)
    }

    /**
     * append tells onCompaniesLoaded whether this response is a follow-up page.
     */
    private fun loadCompanies(append:Boolean) {
        // 加载部门列表
        subscribe(projectService.getProjectCompanyList(projectId, pageNum), {
            onCompaniesLoaded(it, append)
        }, {
            // A failed follow-up page rolls the offset back, e.g. from 30 to 0, so a retry asks
            // for the same page again.
            if (append) pageNum -= 30
            getView()?.showToast(R.string.project_load_company_error)
            getView()?.showMemberError(it)
        })
    }

    override fun loadMoreMembers() {
        // Advances the offset before the request is made; the error callback undoes this step.
        pageNum += 30
        loadCompanies(true)
    }

    private fun onCompaniesLoaded(companies: BasePagedBo<ProjectCompany>?, append: Boolean) {
        // A null response or null rows count as 0 rows. A null total becomes 0, which makes
        // canLoadMore return false.
        val size = companies?.rows?.size ?: 0
        pageSize += size
        total = companies?.total ?: 0
        if (append) {
            getView()?.showCompanies(companies?.rows ?: arrayListOf())
        }else {
            getView()?.appendCompanies(companies?.rows ?: arrayListOf(), size < total)
        }
    }

    /**
     * pageNum here is the caller's member page, separate from the company offset field. position
     * is passed back untouched so the view knows which company row to fill.
     */
    override fun loadMembers(companyId:String, pageNum:Int, position:Int) {
        // 获取部门中成员列表
        subscribe(projectService.getCompanyMemberList(projectId, companyId,  pageNum), {
            showCompanyMembers(position,companyId,it)
        }, {
            getView()?.showToast(R.string.project_load_member_error)
            getView()?.showCompanyError(it)
        })
    }

    private fun showCompanyMembers(position:Int,companyId:String,members: BasePagedBo<ProjectMember>?) {
        getView()?.showMemberPage(position,companyId,members)
    }

    /**
     * E.g. with 30 rows received and a total of 45 this is true. After another 15 rows, 45 < 45 is
     * false.
     */
    override fun canLoadMore(): Boolean {
        return pageSize < total
    }

    fun getMemberEvents(): MutableLiveData<MemberChange> {
        return memberEvents
    }

    /**
     * postValue can be called from any thread. Observers of getEvents get the change on the main
     * thread, and if several posts happen before delivery only the last is kept.
     */
    override fun addMember(projectMember: ProjectMember) {
        // 通知事件更新成员
        memberEvents.postValue(MemberChange.MemberAdd(projectMember))
    }

    override fun removeMember(projectMember: ProjectMember) {
        // 通知事件移除成员
        memberEvents.postValue(MemberChange.MemberDel(projectMember))
    }

    /**
     * The search uses this projectId argument, not the constructor's field.
     */
    override fun searchMembers(projectId: String, searchKey: String) {
        // 查询联系人
        subscribe(projectService.searchCompanyMember(projectId, searchKey), {
            onSearchResults(searchKey, it)
        }, {
            getView()?.showToast(R.string.project_load_member_error)
            getView()?.showSearchError(it)
        })

    }

    /**
     * searchKey is sent back so the view can match the results to their query.
     */
    private fun onSearchResults(searchKey: String, results: BasePagedBo<ProjectMember>?) {
        getView()?.showMembers(searchKey, results?.rows ?: arrayListOf())
    }

}
