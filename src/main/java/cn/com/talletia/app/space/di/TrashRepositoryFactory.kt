package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceRepository4
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SpaceRepository4 的 Factory
 * 
 * 从 Scope 中取得 SpaceApi 并创建 SpaceRepository4 实例
 */
object TrashRepositoryFactory {

    fun create(scope: Scope, params: DefinitionParameters): SpaceRepository4 {
        // Returns a fresh SpaceRepository4 each call; SpaceApi must be resolvable from scope.
        return SpaceRepository4(
            spaceApi = scope.get()
        )
    }
}
