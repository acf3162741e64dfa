/*
 * Creates SpaceFollowSortViewModel, whose sole dependency comes from the Koin scope given to
 * create.
 */
package cn.com.talletia.app.space.di

import cn.com.talletia.app.space.ui.viewmodel.SpaceFollowSortViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 关注空间排序视图模型
 */
internal object SpaceFollowSortViewModelDefinition : ViewModelDefinition<SpaceFollowSortViewModel> {
    override fun create(scope: Scope, parameters: DefinitionParameters): SpaceFollowSortViewModel {
        // The dependency is looked up on each call and not kept here. Whether it is shared depends
        // on its own Koin definition.
        return SpaceFollowSortViewModel(scope.get())
    }
}
