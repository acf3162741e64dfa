/*
 * Registers a project service with ARouter that loads projects, companies and members through a
 * lazily built ProjectApi and opens the project list and member list screens. The paged calls pass
 * raw responses through the page extractors, so a failed or bodiless response becomes an error of
 * the returned Single. getAlmostTwoProjects also records a project count and a first project.
 * getProjectCount and getFirstProject report those values, which stay 0 and null until that
 * request succeeds.
 */
package cn.com.talletia.app.projects

import android.app.Activity
import android.content.Context

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.projects.api.ProjectApi
import cn.com.talletia.app.projects.ui.ProjectListActivity
import cn.com.talletia.app.projects.ui.ProjectMemberExpandListActivity
import cn.com.talletia.app.projects.utils.ProjectLogger
import cn.com.talletia.framework.base.response.BasePagedListResponse
import cn.com.talletia.router.projects.ProjectInterface
import cn.com.talletia.router.projects.data.ProjectCompany
import cn.com.talletia.router.projects.data.ProjectInfo
import cn.com.talletia.router.projects.data.ProjectMember

import com.alibaba.android.arouter.facade.annotation.Route

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivityForResult

/**
 * ARouter resolves this implementation by this path string, so lookups must use exactly the same
 * path.
 */
@Route(path = "/cn_com_talletia_app_project/projectService")
class ProjectService : ProjectInterface {
    //首页menu一共几个项目
    private var projectCount = 0

    //第一个项目
    private var firstProject: ProjectInfo?= null

    /**
     * Each success of getAlmostTwoProjects rewrites projectCount, including to 0. Neither field
     * changes on error, and firstProject keeps its old value when the page is empty.
     */
    override fun getProjectCount() = projectCount

    override fun getFirstProject() = firstProject

    companion object {
        val logger = LogManager2.getModule("/cn_com_talletia_app_project")
    }

    /**
     * Created on first use, so constructing the service sets up no network client.
     */
    private val projectApi: ProjectApi by lazy { ProjectApiFactory.createProjectApi() }


    override fun init(context: Context?) {
        logger.debug("ProjectService", "ProjectService init")
        ProjectLogger.log("ProjectService", "ProjectService init")
        //请求首页前两个project信息
        if (BuildConfig.FLAVOR != "ctyun") {
            // The result is discarded, and errors are already turned into an empty list, so this
            // call only fills the two fields. The ctyun flavor skips it.
            getAlmostTwoProjects()
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
    }

    override fun onDestroy() {
        logger.debug("ProjectService", "ProjectService destroy")
    }

    override fun getAlmostTwoProjects(): Single<List<ProjectInfo>> {
        // Requests page 0 with page size 2 and an empty key. If rows holds A and B, projectCount
        // becomes 2 and firstProject becomes A. Null rows give a count of 0. Any error, including
        // one raised by the extractor, ends as an empty list.
        return syncProjectCache(projectApi.searchProject("", 0, 2)).flatMap {
            val list = ArrayList<ProjectInfo>()
            list.addAll(it.rows ?: emptyList())
            projectCount = list.size
            if (list.isNotEmpty()) {
                firstProject = list[0]
            }
            Single.just(list.toList())
        }
            .onErrorReturn(EmptyListOnError)
    }

    override fun loadWorkProjectInfos(): Single<ArrayList<ProjectInfo>> {
        // Without a current user, the request is sent with an empty user number.
        val userNo = AccountApiUtils.getCurrUserNo() ?: ""
        // flatMap with ProjectInfoListExtractor turns a failed or bodiless response into an error
        // of the Single.
        return projectApi.getProjectList(userNo)
            .flatMap(ProjectInfoListExtractor)
    }

    /**
     * Returns a Single of the page body. Failures surface as errors, not as empty pages.
     */
    override fun getProjectList(key: String, page: Int, pageSize: Int) =
        syncProjectCache(projectApi.searchProject(key, page, pageSize))

    override fun getProjectCompanyList(
        projectId: String,
        page: Int,
        pageSize: Int
    ) =
        toProjectCompanyPage(projectApi.getProjectCompanyList(projectId, page, pageSize))

    override fun getCompanyMemberList(
        projectId: String,
        companyId: String,
        page: Int,
        pageSize: Int
    ) =
        toProjectMemberPage(projectApi.getProjectCompanyMembers(projectId, companyId, page, pageSize))

    override fun searchCompanyMember(
        projectId: String,
        key: String,
        page: Int,
        pageSize: Int
    ) = toProjectMemberPage(projectApi.searchProjectMember(projectId, key, page, pageSize))

    /**
     * The receiving activity can only find these values under these exact key strings.
     */
    override fun projectSelection(activity: Activity, requestCode: Int, needResult: Boolean, unselectableIds: List<String>) {
        activity.startActivityForResult<ProjectListActivity>(
            requestCode,
            Pair("cn.com.talletia.app.projects.key.needResult", needResult),
            Pair("cn.com.talletia.app.projects.key.EXTRA_KEY_UNSELECTABLE_IDS", unselectableIds)
        )
    }

    override fun handleProjectMenuClick(
        activity: Activity,
        requestCode: Int,
        needResult: Boolean,
        unselectableIds: List<String>
    ) {
        // A value of 2 opens the project list for picking. Any other value opens the member list
        // of the application's current project.
        if (BaseApp.instance.appFlag.toInt() == 2)
        {
            projectSelection(activity, requestCode, needResult,unselectableIds)
        }
        else
        {
            // With no current project, nothing opens and only a console message is printed.
            if(BaseApp.instance.projectInfo != null)
            {
                // A null id or name is passed on as an empty string.
                projectDetails(activity, requestCode, needResult,BaseApp.instance.projectInfo!!.projectId?:"", BaseApp.instance.projectInfo!!.projectName?:"",unselectableIds)
            }
            else
            {
                println( "click project null, logic error.")
            }
        }
    }


    override fun projectDetails(
        activity: Activity,
        requestCode: Int,
        needResult: Boolean,
        projectId: String,
        projectName: String,
        selectedAndUnselectableIds: List<String>
    ) {
        // The caller's list travels under EXTRA_KEY_SELECTED_IDS, which lacks the package prefix
        // the other keys carry, so the receiver must use this bare name.
        activity.startActivityForResult<ProjectMemberExpandListActivity>(
            requestCode,
            Pair("cn.com.talletia.app.projects.key.projectId", projectId),
            Pair("cn.com.talletia.app.projects.key.projectName", projectName),
            Pair("cn.com.talletia.app.projects.key.needResult", needResult),
            Pair("EXTRA_KEY_SELECTED_IDS", selectedAndUnselectableIds)
        )
    }

    /**
     * 项目分页列表转换
     * 将Rest请求返回的 BasePagedListResponse<ProjectInfo> 转换为 BasePagedBo<ProjectInfo>
     * @param projectInfos 网络请求返回的原始数据对象， ProjectInfo为列表项的具体数据类型。
     * @return 转换后的 BasePagedBo<ProjectInfo>
     */
    private fun syncProjectCache(projectInfos: Single<BasePagedListResponse<ProjectInfo>>) =
        projectInfos.map(ProjectInfoPageExtractor)

    /**
     * 项目公司分页列表转换
     * 将Rest请求返回的 BasePagedListResponse<ProjectCompany> 转换为 BasePagedBo<ProjectCompany>
     * @param projectCompany 网络请求返回的原始数据对象， ProjectCompany为列表项的具体数据类型。
     * @return 转换后的 BasePagedBo<ProjectCompany>
     */
    private fun toProjectCompanyPage(projectCompany: Single<BasePagedListResponse<ProjectCompany>>) =
        projectCompany.map(ProjectCompanyPageExtractor)

    /**
     * 项目成员分页列表转换
     * 将Rest请求返回的 BasePagedListResponse<ProjectMember> 转换为 BasePagedBo<ProjectMember>
     * @param projectMember 网络请求返回的原始数据对象， ProjectMember为列表项的具体数据类型。
     * @return 转换后的 BasePagedBo<ProjectMember>
     */
    private fun toProjectMemberPage(projectMember: Single<BasePagedListResponse<ProjectMember>>) =
        projectMember.map(ProjectMemberPageExtractor)

}
