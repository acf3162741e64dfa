/*
 * Creates SpaceSearchViewModel, filling its only constructor argument from the given Koin scope.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.SpaceSearchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 空间搜索视图模型
 */
internal object SpaceSearchViewModelDefinition : ViewModelDefinition<SpaceSearchViewModel> {
    override fun create(scope:Scope, parameters: DefinitionParameters): SpaceSearchViewModel {
        // Koin matches by the inferred parameter type and throws when the scope cannot supply it.
        return SpaceSearchViewModel(scope.get())
    }
}
