/*
 * Base provider that answers lookups by reflection. Any public no-argument method counts as the
 * factory for a requested class if that class's name matches one of three types: the method's
 * return type, that type's direct interfaces, or its superclass's direct interfaces. provides and
 * getProvider run the same search, and getProvider then invokes the method on this provider.
 * initialize must run before director is read.
 */
package cn.com.talletia.app.work.core.ioc.provider

import android.app.Application
import cn.com.talletia.app.work.core.ioc.AppComponents
import cn.com.talletia.app.work.core.ioc.AppProvider
import cn.com.talletia.app.work.core.ioc.ProviderDirector
import cn.com.talletia.app.work.util.WorkLogger
import cn.com.talletia.framework.data.exception.CodedRuntimeException
import java.lang.reflect.Method

abstract class AbstractProvider: AppProvider {
    var components: AppComponents? = null
        private set
    var appContext: Application? = null
        private set

    /**
     * Throws NullPointerException if read before initialize has set components.
     */
    val director: ProviderDirector
        get() = components!!.director

    override fun initialize(appContext: Application, components: AppComponents) {
        this.appContext = appContext
        this.components = components
    }

    override fun <T> provides(interfaceName: Class<T>): Boolean {
        return findProviderMethod(interfaceName) != null
    }

    // 查找无参数、且返回类型本身或其（父类的）接口与 type 同名的公开方法
    private fun <T> findProviderMethod(type: Class<T>): Method? {
        val declaredMethods = this.javaClass.methods
        for (method in declaredMethods) {
            val parameterTypes = method.parameterTypes
            if (parameterTypes.isNotEmpty()) continue
            val returnType = method.returnType
            // Classes are compared by name rather than by Class identity. The first hit in
            // getMethods order wins, and Java leaves that order unspecified.
            if (returnType.name == type.name) return method
            // 如果返回的是接口或实现，也匹配
            val interfaces = returnType.interfaces
            for (c1 in interfaces) {
                if (c1.name == type.name) return method
            }
            // Only the immediate superclass's directly declared interfaces are checked; interfaces
            // further up the hierarchy are not.
            val supClass = returnType.superclass
            if (supClass != null) {
                for (c1 in supClass.interfaces) {
                    if (c1.name == type.name) return method
                }
            }
        }

        return null
    }

    override fun <T> getProvider(interfaceName: Class<T>): T? {
        val providerMethod = findProviderMethod(interfaceName)
        return if (providerMethod != null) {
            try {
                @Suppress("UNCHECKED_CAST")
                providerMethod.invoke(this) as T
            } catch (e: Exception) {
                val msg = "no providers' method return ${interfaceName.name},plz add it " +
                        "in your providers"
                WorkLogger.debugThrowable("AbstractProvider", msg, e)
                throw CodedRuntimeException(1000004, "no instance provide method of interface: " +
                        interfaceName.name, e)
            }
        } else {
            null
        }
    }
}
