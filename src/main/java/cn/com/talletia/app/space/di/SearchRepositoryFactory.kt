package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceVisitRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * SpaceVisitRepository 的 Factory
 * 
 * 从 Scope 中取得 SpaceApi 并创建 SpaceVisitRepository 实例
 */
object SearchRepositoryFactory {

    fun create(scope: Scope, params: DefinitionParameters): SpaceVisitRepository {
        // Resolves SpaceApi from the passed scope; an unresolvable type fails instance creation.
        return SpaceVisitRepository(
            scope.get()
        )
    }
}
