// Stand-in for Koin 2.0.x org.koin.androidx.viewmodel.dsl.viewModel: declares a ViewModel in a module.
package org.koin.androidx.viewmodel.dsl

import androidx.lifecycle.ViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier

/** A ViewModel built by [definition]; the owner's ViewModelStore keeps one per owner. */
inline fun <reified T : ViewModel> Module.viewModel(
    qualifier: Qualifier? = null,
    override: Boolean = false,
    noinline definition: Definition<T>
): BeanDefinition<T> = declare(T::class, qualifier, Kind.Factory, false, override, definition)
