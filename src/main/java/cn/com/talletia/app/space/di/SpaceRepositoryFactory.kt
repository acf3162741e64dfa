package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceDynamicRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SpaceDynamicRepository 的 Factory
 * 
 * 从 Scope 中取得 SpaceApi 和 SpaceDao 并创建 SpaceDynamicRepository 实例
 */
object SpaceRepositoryFactory {

    fun create(scope: Scope, params: DefinitionParameters): SpaceDynamicRepository {
        // Dependencies resolve in argument order, SpaceApi then SpaceDao; either one missing
        // aborts creation.
        return SpaceDynamicRepository(
            scope.get(),
            scope.get()
        )
    }
}
