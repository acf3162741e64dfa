/*
 * Creates a ContentRepository from a Koin scope, shaped as a two-argument function so a module
 * definition can pass in its scope and parameters.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.repository.ContentRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 *
 *  ContentRepository构造入口，负责注入依赖并创建实例（供DI模块引用）。
 *
 */
object ContentRepositoryDefinition : Function2<Scope, DefinitionParameters, ContentRepository> {
    /**
     * The parameters are not used; scope.get fails at resolution time unless a ContentService
     * definition is registered.
     */
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters) = ContentRepository(
        scope.get<ContentService>()
    )
}
