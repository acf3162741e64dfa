// Stand-in for Koin 2.0.x org.koin.core.Koin: the container that holds the loaded definitions and the singles.
package org.koin.core

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

class Koin {

    private data class Key(val type: KClass<*>, val qualifier: Qualifier?)

    private val definitions = HashMap<Key, BeanDefinition<*>>()
    private val singles = HashMap<BeanDefinition<*>, Any?>()

    val rootScope = Scope(this)

    /** Adds the modules' definitions; a type declared twice needs override = true. */
    @Synchronized
    fun loadModules(modules: List<Module>) {
        for (module in modules) {
            for (bean in module.definitions) {
                // Definitions are keyed only by primary type and qualifier, so a type added with
                // bind is not found here, unlike Koin, which also resolves secondary types.
                val key = Key(bean.primaryType, bean.qualifier)
                val existing = definitions[key]
                if (existing != null && existing !== bean && !bean.override) {
                    // Koin 2.0 throws DefinitionOverrideException here, where this stub throws
                    // IllegalStateException.
                    throw IllegalStateException("Already existing definition for $bean, use override = true")
                }
                if (existing != null) {
                    singles.remove(existing)
                }
                definitions[key] = bean
            }
        }
    }

    /** Removes the modules' definitions and the singles they built. */
    @Synchronized
    fun unloadModules(modules: List<Module>) {
        for (module in modules) {
            for (bean in module.definitions) {
                val key = Key(bean.primaryType, bean.qualifier)
                if (definitions[key] === bean) {
                    definitions.remove(key)
                }
                singles.remove(bean)
            }
        }
    }

    /** Builds now every single declared to be created at start. */
    fun createEagerInstances() {
        val eager = synchronized(this) {
            definitions.values.filter { it.kind == Kind.Single && it.createdAtStart }
        }
        for (bean in eager) {
            instanceOf(bean, null)
        }
    }

    inline fun <reified T> get(
        qualifier: Qualifier? = null,
        noinline parameters: ParametersDefinition? = null
    ): T = rootScope.get(qualifier, parameters)

    fun <T> get(clazz: KClass<*>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        resolve(clazz, qualifier, parameters)

    /** A single's kept instance (built on first use), or a new instance of a factory. */
    fun <T> resolve(clazz: KClass<*>, qualifier: Qualifier?, parameters: ParametersDefinition?): T {
        // A missing definition gives IllegalStateException here, where Koin 2.0 throws
        // NoBeanDefFoundException.
        val bean = synchronized(this) { definitions[Key(clazz, qualifier)] }
            ?: throw IllegalStateException("No definition found for '${clazz.java.name}'"
                + (qualifier?.let { " with qualifier '$it'" } ?: "") + ". Check the loaded modules.")
        @Suppress("UNCHECKED_CAST")
        return instanceOf(bean, parameters) as T
    }

    private fun instanceOf(bean: BeanDefinition<*>, parameters: ParametersDefinition?): Any? {
        if (bean.kind == Kind.Factory) {
            return create(bean, parameters)
        }
        synchronized(this) {
            if (singles.containsKey(bean)) {
                return singles[bean]
            }
            val instance = create(bean, parameters)
            singles[bean] = instance
            return instance
        }
    }

    private fun create(bean: BeanDefinition<*>, parameters: ParametersDefinition?): Any? {
        val values = parameters?.invoke() ?: DefinitionParameters()
        try {
            return bean.definition(rootScope, values)
        } catch (e: Exception) {
            // Koin 2.0 wraps this failure in InstanceCreationException instead.
            throw IllegalStateException("Could not create instance for $bean: $e", e)
        }
    }

    /** Drops every definition and single. */
    @Synchronized
    fun close() {
        definitions.clear()
        singles.clear()
    }
}
