package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceDetailRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SpaceDetailRepository 的 Factory
 * 
 * 从 Scope 中取得 SpaceApi 并创建 SpaceDetailRepository 实例
 */
object ShareRepositoryFactory {

    /**
     * Each call returns a new SpaceDetailRepository; reuse depends on how Koin registers this
     * definition.
     */
    fun create(scope: Scope, params: DefinitionParameters): SpaceDetailRepository {
        return SpaceDetailRepository(
            scope.get()
        )
    }
}
