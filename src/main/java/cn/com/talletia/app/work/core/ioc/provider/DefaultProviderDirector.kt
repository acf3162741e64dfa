/*
 * Keeps providers in registration order and resolves an interface class to the first provider that
 * claims it. Resolved instances are cached by class name. register initializes each provider with
 * the shared application and components before adding it, so lookups never reach an uninitialized
 * provider.
 */
package cn.com.talletia.app.work.core.ioc.provider

import android.app.Application
import android.util.LruCache
import cn.com.talletia.app.work.core.ioc.AppComponents
import cn.com.talletia.app.work.core.ioc.AppProvider
import cn.com.talletia.app.work.core.ioc.ProviderDirector

class DefaultProviderDirector(context: Application, components: AppComponents): ProviderDirector {
    private val application: Application = context

    private val components: AppComponents = components
    /**
     * Holds at most 10 class names; an evicted name is resolved again by scanning providers on its
     * next lookup.
     */
    private val providerCache = LruCache<String, Any?>(10)
    val providers : ArrayList<AppProvider> = ArrayList(16)

    override fun <T : AppProvider> register(provider: T) {
        provider.initialize(application, components)
        providers.add(provider)
    }

    override fun <T> getProvider(interfaceClass: Class<T>): T? {
        var result: T? = providerCache.get(interfaceClass.name) as T?
        if (result != null) {
            return result
        }

        // On a cache miss, providers are tried in registration order, so an earlier provider
        // shadows later ones for the same type.
        for (provider in providers) {
            if (provider.provides(interfaceClass)) {
                result = provider.getProvider(interfaceClass)
                providerCache.put(interfaceClass.name, result)
                break;
            }
        }

        return result
    }

}
