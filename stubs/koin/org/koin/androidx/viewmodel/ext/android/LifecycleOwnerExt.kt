// Stand-in for Koin 2.0.x org.koin.androidx.viewmodel.ext.android (viewModel/getViewModel): ViewModels from Koin through the owner's ViewModelProvider.
package org.koin.androidx.viewmodel.ext.android

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** Lazily gets the owner's T (see getViewModel). */
inline fun <reified T : ViewModel> LifecycleOwner.viewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { getViewModel(T::class, qualifier, parameters) }

inline fun <reified T : ViewModel> LifecycleOwner.getViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T = getViewModel(T::class, qualifier, parameters)

/**
 * The owner's ViewModel of [clazz]: the one its ViewModelStore holds, else a new one built from the
 * Koin definition with [parameters].
 */
fun <T : ViewModel> LifecycleOwner.getViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null
): T {
    val owner = this as? ViewModelStoreOwner
        ?: throw IllegalStateException("$this is not a ViewModelStoreOwner")
    val koin = GlobalContext.get().koin
    val factory = object : ViewModelProvider.Factory {
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
            koin.get(clazz, qualifier, parameters)
    }
    val provider = ViewModelProvider(owner.viewModelStore, factory)
    return if (qualifier != null) {
        provider.get(qualifier.toString() + ":" + clazz.java.name, clazz.java)
    } else {
        provider.get(clazz.java)
    }
}
