/*
 * Creates a SpaceDetailLatestViewModel and pulls its SpaceDetailRepository2 from the supplied
 * scope; the parameters mirror a Koin definition lambda's scope receiver and definition
 * parameters.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceDetailRepository2
import cn.com.talletia.app.space.ui.viewmodel.SpaceDetailLatestViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SpaceDetailLatestViewModelDefinition {
    fun createViewModel(scope: Scope, it: DefinitionParameters): SpaceDetailLatestViewModel {
        return SpaceDetailLatestViewModel(scope.get<SpaceDetailRepository2>())
    }
}
