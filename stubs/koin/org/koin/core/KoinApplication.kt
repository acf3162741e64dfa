// Stand-in for Koin 2.0.x org.koin.core.KoinApplication: one Koin container and the modules loaded into it.
package org.koin.core

import org.koin.core.module.Module

class KoinApplication private constructor() {

    val koin = Koin()

    fun modules(modules: List<Module>): KoinApplication {
        koin.loadModules(modules)
        return this
    }

    fun unloadModules(modules: List<Module>) {
        koin.unloadModules(modules)
    }

    fun createEagerInstances() {
        koin.createEagerInstances()
    }

    fun close() {
        koin.close()
    }

    companion object {
        @JvmStatic
        fun create(): KoinApplication = KoinApplication()
    }
}
