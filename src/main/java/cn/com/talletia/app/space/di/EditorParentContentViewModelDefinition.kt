/*
 * Creates EditorParentContentViewModel with one dependency looked up in the Koin scope when create
 * runs.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.EditorParentContentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 编辑器获取父目录的空间下的内容,视图模块
 */
internal object EditorParentContentViewModelDefinition: ViewModelDefinition<EditorParentContentViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): EditorParentContentViewModel {
        // The lookup happens on every create call, so the injected instance is whatever the scope
        // supplies at that moment.
        return EditorParentContentViewModel(scope.get())
    }
}
