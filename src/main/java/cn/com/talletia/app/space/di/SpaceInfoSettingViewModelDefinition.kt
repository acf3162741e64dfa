/*
 * Builds a SpaceInfoSettingViewModel around a SpaceUpdateRepository obtained from the given scope;
 * the scope, not the caller, decides which instance is supplied.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceUpdateRepository
import cn.com.talletia.app.space.ui.viewmodel.SpaceInfoSettingViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SpaceInfoSettingViewModelDefinition {
    fun createViewModel(scope: Scope, it: DefinitionParameters): SpaceInfoSettingViewModel {
        return SpaceInfoSettingViewModel(scope.get<SpaceUpdateRepository>())
    }
}
