package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceSearchRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SpaceSearchRepository 的 Factory
 * 
 * 从 Scope 中取得 SpaceApi 并创建 SpaceSearchRepository 实例
 */
object SettingsRepositoryFactory {

    fun create(scope: Scope, params: DefinitionParameters): SpaceSearchRepository {
        // The type for scope.get() comes from the spaceApi parameter; a missing definition throws
        // at creation.
        return SpaceSearchRepository(
            scope.get()
        )
    }
}
