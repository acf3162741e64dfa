package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceAtMeRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SpaceAtMeRepository 的 Factory
 * 
 * 从 Scope 中取得 SpaceApi 并创建 SpaceAtMeRepository 实例
 */
object FileRepositoryFactory {

    /**
     * Returns a new instance per call; sharing depends on how this definition is registered.
     */
    fun create(scope: Scope, params: DefinitionParameters): SpaceAtMeRepository {
        // The type requested from scope is inferred from spaceApi; Koin throws if none is defined.
        return SpaceAtMeRepository(
            scope.get()
        )
    }
}
