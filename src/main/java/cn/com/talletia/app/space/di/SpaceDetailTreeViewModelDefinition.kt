/*
 * Creates a SpaceDetailTreeViewModel backed by a SpaceMemberRepository looked up by type in the
 * given scope, so each call gets a fresh factory-built repository.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.SpaceMemberRepository
import cn.com.talletia.app.space.ui.viewmodel.SpaceDetailTreeViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SpaceDetailTreeViewModelDefinition {
    fun createViewModel(scope: Scope, it: DefinitionParameters): SpaceDetailTreeViewModel {
        return SpaceDetailTreeViewModel(scope.get<SpaceMemberRepository>())
    }
}
