/*
 * Resolves interface instances by asking registered providers in registration order and caching
 * what the first willing provider returns.
 */
package com.example.ztefavorite.contract

import android.app.Application
import android.util.LruCache

class DirectorImpl constructor(
    private val context: Application,
    private val components: AppComponents
) : Director {

    override val providers: ArrayList<AppProvider> = ArrayList(16)

    /**
     * Keyed by interface class name and capped at ten entries. A cached instance is returned on
     * every later request, so the provider is not asked again until that entry is evicted.
     */
    private val cachedComponents = LruCache<String, Any>(10)

    override fun <T : AppProvider> registerProvider(provider: T) {
        // Each provider receives the application and components before it is added, so its
        // director is usable when it serves requests.
        provider.setAppComponents(context, components)
        providers.add(provider)
    }


    override fun <T> getInstanceOf(interfaceClass: Class<T>): T? {

        cachedComponents.get(interfaceClass.name)?.also {
            return it as T
        }

        for (provider in providers) {
            if (provider.isProvide(interfaceClass)) {
                val instance = provider.getInstanceOf(interfaceClass)
                cachedComponents.put(interfaceClass.name, instance)
                return instance
            }
        }
        return null
    }

    companion object {
        private const val TAG = "DirectorImpl"
    }
}
