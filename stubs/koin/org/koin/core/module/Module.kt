// Stand-in for Koin 2.0.x org.koin.core.module.Module: a set of definitions loaded together.
package org.koin.core.module

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

class Module(val createdAtStart: Boolean, val override: Boolean) {

    val definitions = ArrayList<BeanDefinition<*>>()

    /** One shared instance of T, built by [definition] on first use. */
    inline fun <reified T> single(
        qualifier: Qualifier? = null,
        createdAtStart: Boolean = false,
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> = declare(T::class, qualifier, Kind.Single, createdAtStart, override, definition)

    /** A new T from [definition] on every request. */
    inline fun <reified T> factory(
        qualifier: Qualifier? = null,
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> = declare(T::class, qualifier, Kind.Factory, false, override, definition)

    fun <T> declare(
        type: KClass<*>,
        qualifier: Qualifier?,
        kind: Kind,
        createdAtStart: Boolean,
        override: Boolean,
        definition: Definition<T>
    ): BeanDefinition<T> {
        val bean = BeanDefinition(qualifier, type, kind, definition,
            createdAtStart || this.createdAtStart, override || this.override)
        definitions.add(bean)
        return bean
    }
}
