/*
 * Creates SpaceHomeEditViewModel, fetching its one dependency from the given Koin scope.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeEditViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 编辑过的空间列表，视图模块
 */
internal object SpaceHomeEditViewModelDefinition: ViewModelDefinition<SpaceHomeEditViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): SpaceHomeEditViewModel {
        // Resolution happens only inside this call, so the scope must already hold a matching
        // definition when create runs.
        return SpaceHomeEditViewModel (scope.get())
    }
}
