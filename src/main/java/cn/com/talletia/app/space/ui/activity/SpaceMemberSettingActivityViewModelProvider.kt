/*
 * Supplies a SpaceMemberSettingViewModel as a zero-argument function, so callers can obtain it on
 * demand for the stored lifecycle owner.
 */
package cn.com.talletia.app.space.ui.activity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import cn.com.talletia.app.space.ui.viewmodel.SpaceMemberSettingViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SpaceMemberSettingActivityViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ViewModel> {

    /**
     * Resolves through Koin with the stored qualifier and parameters, and returns the result typed
     * only as ViewModel.
     */
    override fun invoke(): ViewModel {
        return owner.getViewModel(
            qualifier = qualifier,
            parameters = parameters,
            clazz = SpaceMemberSettingViewModel::class
        )
    }
}
