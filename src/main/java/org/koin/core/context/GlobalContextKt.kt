/*
 * Wraps the global Koin context. startKoin creates and registers an application, and the other
 * functions stop it or load and unload modules on the registered one.
 */
package org.koin.core.context

import org.koin.core.KoinApplication
import org.koin.core.module.Module

/**
 * 启动koin上下文
 */
inline fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication {
    // 创建KoinApplication实例
    val koinApplication = KoinApplication.create()
    // 由全局koin上下文持有KoinApplication
    GlobalContext.start(koinApplication)
    // Declarations run after registration, and eager instances are created only once their modules
    // are loaded.
    appDeclaration(koinApplication)
    koinApplication.createEagerInstances()
    return koinApplication
}

/**
 * 关闭全局koin上下文
 */
fun stopKoin() {
    GlobalContext.stop()
}

fun loadKoinModules(module: Module){
    GlobalContext.get().modules(listOf(module))
}

fun loadKoinModules(modules: List<Module>){
    GlobalContext.get().modules(modules)
}

fun unloadKoinModules(module: Module){
    GlobalContext.get().unloadModules(listOf(module))
}

fun unloadKoinModules(modules: List<Module>){
    GlobalContext.get().unloadModules(modules)
}
