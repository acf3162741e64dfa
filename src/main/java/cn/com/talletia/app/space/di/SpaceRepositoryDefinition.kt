/*
 * Creates a SpaceRepository from a Koin scope, shaped as a two-argument function so a module
 * definition can pass in its scope and parameters.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.data.repository.SpaceRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 *
 *  SpaceRepository构造入口，负责注入依赖并创建实例（供DI模块引用）。
 *
 */
object SpaceRepositoryDefinition : Function2<Scope, DefinitionParameters, SpaceRepository> {
    /**
     * The parameters are not used; only a SpaceApi binding is needed here.
     */
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters) = SpaceRepository(
        scope.get<SpaceApi>()
    )
}
