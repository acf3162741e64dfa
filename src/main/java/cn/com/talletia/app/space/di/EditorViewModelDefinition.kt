/*
 * Creates EditorViewModel, resolving both of its constructor dependencies from the same Koin
 * scope.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.EditorViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 编辑器主界面视图模块
 */
internal object EditorViewModelDefinition : ViewModelDefinition<EditorViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): EditorViewModel {
        // Each get() resolves by the type of the argument position it fills. Reordering the
        // constructor's parameters still leaves each lookup type-matched.
        return EditorViewModel(
            scope.get(),
            scope.get()
        )
    }
}
