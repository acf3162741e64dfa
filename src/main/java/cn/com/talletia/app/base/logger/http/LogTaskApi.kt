/*
 * Retrofit interface with two GET calls, one fetching a log task and one updating a task's status,
 * each emitting a single LogResponse carrying an Int.
 */
package cn.com.talletia.app.base.logger.http

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface LogTaskApi {
    /**
     * 获取日志任务。
     */
    @GET("example-km-icenter-siteinfo/log/getTask")
    fun getTask(@Query("empNo") empNo: String?): Single<LogResponse<Int>>

    /**
     * 更新任务状态。
     */
    @GET("example-km-icenter-siteinfo/log/updateTaskStatus")
    fun updateTaskStatus(@Query("empNo") empNo: String, @Query("status") status:Int, @Query("taskId") taskId: Int): Single<LogResponse<Int>>

}
