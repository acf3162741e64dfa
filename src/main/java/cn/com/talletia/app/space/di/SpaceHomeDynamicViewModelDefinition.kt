/*
 * Creates SpaceHomeDynamicViewModel, resolving its single dependency through the supplied Koin
 * scope.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeDynamicViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 动态，视图模块
 */
internal object SpaceHomeDynamicViewModelDefinition: ViewModelDefinition<SpaceHomeDynamicViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): SpaceHomeDynamicViewModel {
        // The argument type is inferred from the constructor, so that type must be resolvable in
        // this scope.
        return SpaceHomeDynamicViewModel(scope.get())
    }
}
