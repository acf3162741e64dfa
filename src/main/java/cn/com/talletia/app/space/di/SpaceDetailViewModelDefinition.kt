/*
 * Returns a SpaceDetailViewModel whose SpaceRepository2 comes from the Koin scope passed in; that
 * type must be registered in a loaded module, as RepositoryModule does.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceRepository2
import cn.com.talletia.app.space.ui.viewmodel.SpaceDetailViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SpaceDetailViewModelDefinition {
    fun createViewModel(scope: Scope, it: DefinitionParameters): SpaceDetailViewModel {
        return SpaceDetailViewModel(scope.get<SpaceRepository2>())
    }
}
