package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceBatchRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SpaceBatchRepository 的 Factory
 * 
 * 从 Scope 中取得 SpaceApi 并创建 SpaceBatchRepository 实例
 */
object DownloadRepositoryFactory {

    fun create(scope: Scope, params: DefinitionParameters): SpaceBatchRepository {
        // SpaceBatchRepository receives its SpaceApi from scope; Koin throws if none is
        // registered.
        return SpaceBatchRepository(
            scope.get()
        )
    }
}
