package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceListRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SpaceListRepository 的 Factory
 * 
 * 从 Scope 中取得 SpaceApi 并创建 SpaceListRepository 实例
 */
object TrashRepositoryFactory {

    fun create(scope: Scope, params: DefinitionParameters): SpaceListRepository {
        // Returns a fresh SpaceListRepository each call; SpaceApi must be resolvable from scope.
        return SpaceListRepository(
            scope.get()
        )
    }
}
