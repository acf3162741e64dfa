/*
 * Creates SpaceHomeSearchViewModel, whose single constructor argument is resolved from the Koin
 * scope.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeSearchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 搜索View,ViewModel
 */
internal object SpaceHomeSearchViewModelDefinition :ViewModelDefinition<SpaceHomeSearchViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): SpaceHomeSearchViewModel {
        // get() requests the constructor parameter's type. An unregistered type makes Koin throw
        // when the view model is created.
        return SpaceHomeSearchViewModel(scope.get())
    }

}
