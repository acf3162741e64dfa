// Stand-in for Koin 2.0.x org.koin.core.scope.Scope: where definitions get the instances they depend on.
package org.koin.core.scope

import org.koin.core.Koin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

class Scope(val koin: Koin) {

    /** The instance declared for T (and [qualifier]); throws if none is declared. */
    inline fun <reified T> get(
        qualifier: Qualifier? = null,
        noinline parameters: ParametersDefinition? = null
    ): T = get(T::class, qualifier, parameters)

    fun <T> get(clazz: KClass<*>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        koin.resolve(clazz, qualifier, parameters)
}
