/*
 * Declares the Retrofit endpoints for projects, each returning an RxJava Single that emits one
 * parsed response or an error. Project search, the company list and the member lists are paged by
 * startIndex and pageSize and come back as BasePagedListResponse, while getProjectList returns a
 * plain list for one account. searchProject has defaults, so a call with no arguments asks for the
 * first 30 projects with an empty key, which is how ProjectListPresenter loads its first page.
 */
package cn.com.talletia.app.projects.api

import cn.com.talletia.framework.base.response.BasePagedListResponse
import cn.com.talletia.framework.base.response.BaseResponse
import cn.com.talletia.router.projects.data.ProjectCompany
import cn.com.talletia.router.projects.data.ProjectInfo
import cn.com.talletia.router.projects.data.ProjectMember
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Implemented at runtime by Retrofit's create, which joins each relative path to the base URL of
 * the Retrofit that builds it.
 */
interface ProjectApi {

    /**
     * [GET] 获取项目列表
     * param1:accountId
     */
    @GET("thirdsystemperson/getProjectList")
    fun getProjectList(@Query("accountId") account: String): Single<BaseResponse<ArrayList<ProjectInfo>>>

    /**
     * [GET] 获取项目列表
     * 项目列表，首页，搜索， pageSize默认为30
     */
    @GET("project/searchMyProject")
    fun searchProject(@Query("key") key: String = "", @Query("startIndex") startIndex: Int = 0, @Query("pageSize") pageSize: Int = 30): Single<BasePagedListResponse<ProjectInfo>>

    /**
     * [GET] 获取项目下某公司的成员列表
     */
    @GET("project/getProjectCompanyMembers")
    fun getProjectCompanyMembers(@Query("projectId") projectId: String, @Query("companyId") companyId: String, @Query("startIndex") startIndex: Int, @Query("pageSize") pageSize: Int): Single<BasePagedListResponse<ProjectMember>>

    /**
     * [GET] 获取项目下所有的公司信息
     */
    @GET("project/getProjectCompanyList")
    fun getProjectCompanyList(@Query("projectId") projectId: String, @Query("startIndex") startIndex: Int, @Query("pageSize") pageSize: Int): Single<BasePagedListResponse<ProjectCompany>>

    /**
     * [GET] 查询项目下的成员
     */
    @GET("project/searchProjectMember")
    fun searchProjectMember(@Query("projectId") projectId: String, @Query("key") key: String, @Query("startIndex") startIndex: Int, @Query("pageSize") pageSize: Int): Single<BasePagedListResponse<ProjectMember>>
}
