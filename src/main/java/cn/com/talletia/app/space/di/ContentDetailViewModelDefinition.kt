/*
 * Builds a ContentDetailViewModel from the given Koin scope by resolving its
 * ContentDetailRepository by type; the lookup fails at call time if no definition for that type is
 * loaded.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.data.repository.ContentDetailRepository
import cn.com.talletia.app.space.ui.viewmodel.ContentDetailViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ContentDetailViewModelDefinition {
    fun createViewModel(scope: Scope, it: DefinitionParameters): ContentDetailViewModel {
        return ContentDetailViewModel(scope.get<ContentDetailRepository>())
    }
}
