/*
 * Finds module delegates declared in the app's manifest metadata and creates one instance of each
 * by reflection. An entry counts when its value, as a string, equals the marker constant. Its key
 * is then taken as a fully qualified class name.
 */
package cn.com.talletia.app.base.ui.delegate

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import cn.com.talletia.framework.data.exception.ZTEBaseException

class ModuleLoader(private val context: Context) {

    companion object {
        // meta-data value marking a key as a module lifecycle class name
        private const val MODULE_INTERNAL_CLAZZ = "ModuleAppLifecycleObserve"
    }

    fun loadModules(): List<AppDelegate> {
        val moduleLifecycle = ArrayList<AppDelegate>()
        val packageManager = context.packageManager
        val info: ApplicationInfo? = packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
        )
        if (info != null) {
            val metaData = info.metaData
            // With no metadata bundle the loader returns an empty list rather than failing.
            metaData?.let {
                val keys = metaData.keySet()
                keys?.forEach { key ->
                    val ss = info.metaData[key]?.toString() ?: ""
                    // compareTo returns 0 only for identical strings, so this is an exact,
                    // case-sensitive match.
                    if (MODULE_INTERNAL_CLAZZ.compareTo(ss) == 0) {
                        moduleLifecycle.add(instantiate(key))
                    }
                }
            }
        }
        return moduleLifecycle
    }

    @Suppress("UNCHECKED_CAST")
    private fun instantiate(className: String): AppDelegate {
        try {
            val clazz = Class.forName(className)
            val instance = clazz.newInstance()
            return if (instance is AppDelegate) {
                instance
            } else {
                throw ZTEBaseException("Expected is IModuleApp, but found: $instance ")
            }
        } catch (e: ClassNotFoundException) {
            throw ZTEBaseException("Unable to find IModuleApp implementation $className", e)
        } catch (e: InstantiationException) {
            throw ZTEBaseException("Unable to instantiate IModuleConfig implementation for $className", e)
        } catch (e: IllegalAccessException) {
            throw ZTEBaseException("Unable to instantiate IModuleConfig implementation for $className", e)
        }

    }
}
