/*
 * Creates a TeamMemberRepository from a Koin scope, shaped as a two-argument function so a module
 * definition can pass in its scope and parameters.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.data.repository.TeamMemberRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 *
 *  TeamMemberRepository构造入口，负责注入依赖并创建实例（供DI模块引用）。
 *
 */
object TeamMemberRepositoryDefinition : Function2<Scope, DefinitionParameters, TeamMemberRepository> {
    /**
     * The parameters are not used; scope.get fails at resolution time unless a SpaceApi definition
     * is registered.
     */
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters) = TeamMemberRepository(
        scope.get<SpaceApi>()
    )
}
