/*
 * Builds a SpaceCreateViewModel by resolving a SpaceSetupRepository from the supplied Koin scope;
 * with RepositoryModule's factory loaded, each call gets a new repository.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceSetupRepository
import cn.com.talletia.app.space.ui.viewmodel.SpaceCreateViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SpaceCreateViewModelDefinition {
    fun createViewModel(scope: Scope, it: DefinitionParameters): SpaceCreateViewModel {
        return SpaceCreateViewModel(scope.get<SpaceSetupRepository>())
    }
}
