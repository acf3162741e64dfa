/*
 * Creates SpaceMimeViewModel with one dependency taken from the supplied Koin scope.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.SpaceMimeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 *类型列表，ViewModel
 */
internal object SpaceMimeViewModelDefinition :ViewModelDefinition<SpaceMimeViewModel>{
    override fun create(scope: Scope, parameters: DefinitionParameters): SpaceMimeViewModel {
        // The requested type is whatever the constructor's parameter declares. Koin throws if it
        // is missing.
        return SpaceMimeViewModel(scope.get())
    }
}
