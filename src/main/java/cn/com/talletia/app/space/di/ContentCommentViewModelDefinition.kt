/*
 * Creates ContentCommentViewModel, resolving its one constructor dependency from the given Koin
 * scope.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.ContentCommentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 内容评论视图模型
 */
internal object ContentCommentViewModelDefinition : ViewModelDefinition<ContentCommentViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): ContentCommentViewModel {
        // Koin infers the type from the constructor parameter. It throws if the scope has no
        // matching definition.
        return ContentCommentViewModel(
            scope.get()
        )
    }
}
