/*
 * Function object that yields the member-setting view model for a lifecycle owner by passing the
 * stored qualifier and parameter supplier to Koin's getViewModel.
 */
package cn.com.talletia.app.space.ui.activity

import androidx.lifecycle.LifecycleOwner
import cn.com.talletia.app.space.ui.viewmodel.SpaceMemberSettingViewModel
import kotlin.jvm.functions.Function0
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SpaceTeamMemberSettingViewModelCreator (
    private val `$owner`: LifecycleOwner,
    private val `$qualifier`: Qualifier?,
    private val `$parameters`: (() -> DefinitionParameters)?
    ) : Function0<SpaceMemberSettingViewModel> {
    /**
     * Koin returns the view model already held for this owner or creates one; null qualifier and
     * parameters mean an unqualified definition with no arguments.
     */
    override operator fun invoke(): SpaceMemberSettingViewModel = `$owner`.getViewModel(SpaceMemberSettingViewModel::class, `$qualifier`, `$parameters`)
}
