/*
 * Creates EditorParentSpaceViewModel from one dependency taken out of the supplied Koin scope.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.EditorParentSpaceViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 编辑器获取父目录的空间,视图模块
 */
internal object EditorParentSpaceViewModelDefinition : ViewModelDefinition<EditorParentSpaceViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): EditorParentSpaceViewModel {
        // Koin throws when no definition for the constructor's parameter type can be reached from
        // this scope.
        return EditorParentSpaceViewModel(scope.get())
    }
}
