/*
 * Creates a SpaceConfigRepository from a Koin scope, shaped as a two-argument function so a module
 * definition can pass in its scope and parameters.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.network.EditorService
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.data.repository.SpaceConfigRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 *
 *  SpaceConfigRepository构造入口，负责注入依赖并创建实例（供DI模块引用）。
 *
 */
object SpaceConfigRepositoryDefinition : Function2<Scope, DefinitionParameters, SpaceConfigRepository> {
    /**
     * The parameters are not used; SpaceApi, ContentService and EditorService are resolved in
     * constructor order, so all three network bindings must be registered first.
     */
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters) = SpaceConfigRepository(
        scope.get<SpaceApi>(),
        scope.get<ContentService>(),
        scope.get<EditorService>()
    )
}
