/*
 * Creates SpaceHomeAtViewModel with one constructor dependency fetched from the Koin scope.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeAtViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 空间首页 @，视图模块
 */
internal object SpaceHomeAtViewModelDefinition: ViewModelDefinition<SpaceHomeAtViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): SpaceHomeAtViewModel {
        // Koin infers the requested type from the constructor parameter and throws if none is
        // registered.
        return SpaceHomeAtViewModel (scope.get())
    }
}
