/*
 * Creates a SpaceDetailRepository2 from a Koin scope, shaped as a two-argument function so a
 * module definition can pass in its scope and parameters.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.data.repository.SpaceDetailRepository2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 *
 *  SpaceDetailRepository2构造入口，负责注入依赖并创建实例（供DI模块引用）。
 *
 */
object SpaceDetailRepository2Definition : Function2<Scope, DefinitionParameters, SpaceDetailRepository2> {
    /**
     * The parameters are not used; SpaceApi and ContentService are resolved in constructor order,
     * and each needs a registered definition.
     */
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters) = SpaceDetailRepository2(
        scope.get<SpaceApi>(),
        scope.get<ContentService>()
    )
}
