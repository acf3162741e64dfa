/*
 * Contract for the project module service. Some methods open project selection or detail screens
 * from an Activity under a request code. Paged search methods return RxJava Singles that emit a
 * BasePagedBo page of companies, members or projects, starting at page 0 with 30 rows by default.
 * The project count and first project are returned directly, without a Single.
 */
package cn.com.talletia.router.projects

import android.app.Activity

import cn.com.talletia.framework.base.IBaseServiceInterface
import cn.com.talletia.router.projects.data.BasePagedBo
import cn.com.talletia.router.projects.data.ProjectCompany
import cn.com.talletia.router.projects.data.ProjectInfo
import cn.com.talletia.router.projects.data.ProjectMember

import io.reactivex.Single

/**
 * 项目接口
 */
interface ProjectInterface : IBaseServiceInterface{
    /**
     * Default values declared in an interface apply to calls made through it, and overriding
     * implementations may not restate them. Java callers get no defaults and must pass every
     * argument.
     */
    fun projectSelection(activity: Activity, requestCode: Int,
                         needResult: Boolean = false, unselectableIds: List<String> = emptyList())

    fun projectDetails(activity: Activity, requestCode: Int,
                       needResult: Boolean = false, projectId: String, projectName: String,
                       selectedAndUnselectableIds: List<String> = emptyList())

    /**条件搜索项目公司**/
    fun getProjectCompanyList(keyword: String, pageNo: Int = 0,
                              pageSize: Int = 30): Single<BasePagedBo<ProjectCompany>>

    /**条件搜索项目公司成员，只是成员*/
    fun searchCompanyMember(companyId: String, keyword: String, pageNo: Int = 0,
                            pageSize: Int = 30): Single<BasePagedBo<ProjectMember>>

    /**获取项目公司成员列表*/
    fun getCompanyMemberList(companyId: String, keyword: String, pageNo: Int = 0,
                            pageSize: Int = 30): Single<BasePagedBo<ProjectMember>>

    /**
     * Called with no arguments, this uses an empty keyword, page 0 and 30 rows per page.
     */
    fun getProjectList(keyword : String = "", pageNo: Int = 0,
                       pageSize: Int = 30): Single<BasePagedBo<ProjectInfo>>

    /**获取第一个项目*/
    fun getFirstProject(): ProjectInfo?
    fun getProjectCount():Int
    /**
     * Takes the same arguments as projectSelection, but needResult and unselectableIds have no
     * defaults here.
     */
    fun handleProjectMenuClick(activity: Activity, requestCode: Int,
                               needResult: Boolean, unselectableIds: List<String>)
    fun getAlmostTwoProjects(): Single<List<ProjectInfo>>
    /**获取支持工作项目列表*/
    fun loadWorkProjectInfos(): Single<ArrayList<ProjectInfo>>
}
