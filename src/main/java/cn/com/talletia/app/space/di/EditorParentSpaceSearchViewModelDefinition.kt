/*
 * Creates EditorParentSpaceSearchViewModel, filling its only constructor argument from the Koin
 * scope.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.EditorParentSpaceSearchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 编辑器搜索空间列表
 */
internal object EditorParentSpaceSearchViewModelDefinition : ViewModelDefinition<EditorParentSpaceSearchViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): EditorParentSpaceSearchViewModel {
        // scope.get() picks its type from the parameter it feeds, so changing that parameter's
        // type changes what must be registered.
        return EditorParentSpaceSearchViewModel(scope.get())
    }
}
