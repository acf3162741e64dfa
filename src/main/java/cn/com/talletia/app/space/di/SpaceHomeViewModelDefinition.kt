/*
 * Returns a SpaceHomeViewModel wired to a SpaceConfigRepository resolved from the scope; that
 * repository resolves its own three dependencies when its factory runs.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceConfigRepository
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SpaceHomeViewModelDefinition {
    fun createViewModel(scope: Scope, it: DefinitionParameters): SpaceHomeViewModel {
        return SpaceHomeViewModel(scope.get<SpaceConfigRepository>())
    }
}
