package cn.com.talletia.app.space.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds one view model of the space from the Koin scope it is resolved in.
 */
internal interface ViewModelDefinition<T> {
    fun create(scope: Scope, parameters: DefinitionParameters): T
}
