/*
 * Base for providers that hand out implementations by reflection. A caller asks for an interface,
 * and the provider finds one of its own public no-argument methods whose return type matches it,
 * then invokes that method. setAppComponents must run first, since appContext and components stay
 * null until then and director dereferences components with !!. createApi builds a Retrofit
 * service for a base URL with Gson conversion, RxJava2 call adapters and a client derived from the
 * shared OkHttpConfig client.
 */
package com.example.ztefavorite.contract

import android.app.Application
import cn.com.talletia.framework.data.exception.CodedRuntimeException
import cn.com.talletia.framework.data.utils.OkHttpConfig
import java.lang.reflect.Method
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class AbstractProvider : AppProvider {

    override fun setAppComponents(appContext: Application, components: AppComponents) {
        this.appContext = appContext
        this.components = components
    }


    override fun <T> isProvide(interfaceName: Class<T>): Boolean {
        return getProviderMethod(interfaceName) != null
    }

    inline fun <reified T> createApi(baseUrl: String): T {
        val converter = GsonConverterFactory.create()
        val adapter = RxJava2CallAdapterFactory.create()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(converter)
            .addCallAdapterFactory(adapter)
            .client(
                OkHttpConfig.clientLazy.value.newBuilder()
                    .build()
            )
            .build()
            .create(T::class.java)
    }

    /**
     * Matches by class name, not by class identity. A method matches when its return type is the
     * interface itself, directly implements it, or has a direct superclass that directly
     * implements it; deeper ancestry is not searched. Example: fun repo(): RepoImpl, where
     * RepoImpl : Repo, matches Repo. Methods with any parameters are skipped, and the first match
     * in getMethods order wins.
     */
    private fun <T> getProviderMethod(interfaceName: Class<T>): Method? {
        val methods = this.javaClass.methods
        for (method in methods) {
            val parameters = method.parameterTypes
            if (parameters.isNotEmpty()) {
                continue
            }
            // check return type
            val returnType = method.returnType
            if (returnType.name == interfaceName.name) {
                return method
            }
            for (anInterface in returnType.interfaces) {
                if (anInterface.name == interfaceName.name) {
                    return method
                }
            }
            returnType.superclass?.also {
                for (anInterface in it.interfaces) {
                    if (anInterface.name == interfaceName.name) {
                        return method
                    }
                }
            }
        }
        return null
    }

    override fun <T> getInstanceOf(interfaceName: Class<T>): T? {
        val providerMethod = getProviderMethod(interfaceName) ?: return null
        try {
            // Any exception raised here, including one thrown inside the provider method, is
            // rethrown as a CodedRuntimeException with code 1000004.
            return providerMethod.invoke(this) as T
        } catch (e: Exception) {
            throw CodedRuntimeException(
                1000004,
                "no instance provide method of interface: " + interfaceName.name,
                e
            )
        }
    }

    var appContext: Application? = null
        private set

    var components: AppComponents? = null
        private set

    val director: Director
        get() = components!!.director

    companion object {
        private const val TAG = "AbstractProvider"
    }
}
