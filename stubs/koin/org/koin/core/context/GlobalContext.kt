// Stand-in for Koin 2.0.x org.koin.core.context.GlobalContext: holds the started KoinApplication.
package org.koin.core.context

import org.koin.core.KoinApplication

object GlobalContext {

    private var app: KoinApplication? = null

    /** The started application; throws before startKoin. */
    @JvmStatic
    @Synchronized
    fun get(): KoinApplication = app ?: throw IllegalStateException("KoinApplication has not been started")

    @JvmStatic
    @Synchronized
    fun getOrNull(): KoinApplication? = app

    /** Only one application can be started until stop. */
    @JvmStatic
    @Synchronized
    fun start(koinApplication: KoinApplication) {
        if (app != null) {
            throw IllegalStateException("A Koin Application has already been started")
        }
        app = koinApplication
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        app?.close()
        app = null
    }
}
