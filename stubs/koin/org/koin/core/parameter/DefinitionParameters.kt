// Stand-in for Koin 2.0.x org.koin.core.parameter.DefinitionParameters: the values a caller hands to a definition.
package org.koin.core.parameter

class DefinitionParameters(vararg val values: Any?) {

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(i: Int): T = values[i] as T
}

/** Builds the parameters when the instance is created. */
typealias ParametersDefinition = () -> DefinitionParameters
