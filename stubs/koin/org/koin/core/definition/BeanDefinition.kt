// Stand-in for Koin 2.0.x org.koin.core.definition.BeanDefinition: one declared type with the function that builds it.
package org.koin.core.definition

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

/** Builds an instance; it gets the other instances it needs from the scope. */
typealias Definition<T> = Scope.(DefinitionParameters) -> T

enum class Kind {
    /** One instance, built on first use and kept. */
    Single,
    /** A new instance on every request. */
    Factory
}

class BeanDefinition<T>(
    val qualifier: Qualifier?,
    val primaryType: KClass<*>,
    val kind: Kind,
    val definition: Definition<T>,
    val createdAtStart: Boolean,
    val override: Boolean
) {
    override fun toString(): String =
        "[$kind: '${primaryType.java.name}'" + (qualifier?.let { ", qualifier: $it" } ?: "") + "]"
}
