/*
 * Creates SpaceHomeVisitViewModel, resolving its only dependency from the Koin scope handed to
 * create.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeVisitViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 *访问过的空间列表，ViewModel
 */
internal object SpaceHomeVisitViewModelDefinition:ViewModelDefinition<SpaceHomeVisitViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): SpaceHomeVisitViewModel {
        // Each call resolves the dependency again, so whether it is shared is decided by how it is
        // registered in Koin.
        return SpaceHomeVisitViewModel(scope.get())
    }

}
