/*
 * Creates a ContentDetailRepository from a Koin scope, shaped as a two-argument function so a
 * module definition can pass in its scope and parameters.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.data.repository.ContentDetailRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 *
 *  ContentDetailRepository构造入口，负责注入依赖并创建实例（供DI模块引用）。
 *
 */
object ContentDetailRepositoryDefinition : Function2<Scope, DefinitionParameters, ContentDetailRepository> {
    /**
     * The parameters are not used; SpaceApi and ContentService are resolved in constructor order,
     * and each needs a registered definition.
     */
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters) = ContentDetailRepository(
        scope.get<SpaceApi>(),
        scope.get<ContentService>()
    )
}
