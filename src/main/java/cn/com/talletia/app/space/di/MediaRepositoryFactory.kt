package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceRepository3
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SpaceRepository3 的 Factory
 * 
 * 从 Scope 中取得 SpaceApi 和 SpaceDao 并创建 SpaceRepository3 实例
 */
object MediaRepositoryFactory {

    fun create(scope: Scope, params: DefinitionParameters): SpaceRepository3 {
        // Needs both SpaceApi and SpaceDao in scope; the first missing one stops construction.
        return SpaceRepository3(
            scope.get(),
            scope.get()
        )
    }
}
