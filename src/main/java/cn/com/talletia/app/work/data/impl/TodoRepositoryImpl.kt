/*
 * To-do repository that holds a context, the workbench API, an object cache, a key provider and a
 * logger. The logger goes to the `ApiRequestHelper` base class and also overrides the `logger`
 * property, so both use the same instance.
 */
package cn.com.talletia.app.work.data.impl

import android.content.Context
import cn.com.talletia.app.base.data.cache.ObjectCache
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.data.cloudapi.api.WorkbenchAppApi
import cn.com.talletia.app.work.domain.repository.AppKeyProvider
import cn.com.talletia.app.work.domain.repository.TodoRepository
import cn.com.talletia.app.work.data.helper.ApiRequestHelper

/**
 * 待办应用仓库实现
 */
class TodoRepositoryImpl(
    private val context: Context,
    private val workbenchApi: WorkbenchAppApi,
    private val fsCache: ObjectCache,
    private val sessionRepo: AppKeyProvider,
    override val logger: Logger
) : ApiRequestHelper(logger), TodoRepository {

    /**
     * The companion object declares no members here.
     */
    companion object

}
