/*
 * Recommended-app repository that keeps the workbench API, an object cache, a key provider and a
 * logger as constructor state. It passes the logger to the `ApiRequestHelper` base class and
 * overrides the `logger` property with the same instance.
 */
package cn.com.talletia.app.work.data.impl

import cn.com.talletia.app.base.data.cache.ObjectCache
import cn.com.talletia.app.work.core.basecomponents.Logger
import cn.com.talletia.app.work.data.cloudapi.api.WorkbenchAppApi
import cn.com.talletia.app.work.domain.repository.AppKeyProvider
import cn.com.talletia.app.work.domain.repository.RecommendAppRepository
import cn.com.talletia.app.work.data.helper.ApiRequestHelper

/**
 * 推荐应用仓库实现
 */
class RecommendAppRepositoryImpl(
    private val apiService: WorkbenchAppApi,
    private val objectCache: ObjectCache,
    private val sessionRepo: AppKeyProvider,
    override val logger: Logger
) : ApiRequestHelper(logger), RecommendAppRepository {
    /**
     * The companion object declares no members here.
     */
    companion object
}
