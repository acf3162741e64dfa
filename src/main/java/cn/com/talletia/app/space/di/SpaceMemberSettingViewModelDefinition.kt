/*
 * Builds a SpaceMemberSettingViewModel around a TeamMemberRepository resolved by type from the
 * passed scope, and fails at call time when no definition is loaded.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.TeamMemberRepository
import cn.com.talletia.app.space.ui.viewmodel.SpaceMemberSettingViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SpaceMemberSettingViewModelDefinition {
    fun createViewModel(scope: Scope, it: DefinitionParameters): SpaceMemberSettingViewModel {
        return SpaceMemberSettingViewModel(scope.get<TeamMemberRepository>())
    }
}
