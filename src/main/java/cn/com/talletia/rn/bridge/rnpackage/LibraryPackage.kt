/*
 * Registers the vector-icon module and RNI18nModule with React Native and contributes no view
 * managers; it is one entry in the list that PackageManager.getRNPackages hands to the host.
 */
package cn.com.talletia.rn.bridge.rnpackage

import android.view.View

import cn.com.talletia.rn.bridge.rnmodel.RNI18nModule

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.oblador.vectoricons.VectorIconsModule

/**
 *包名：cn.com.talletia.rn.bridge.rnpackage
 */
class LibraryPackage: ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return 	ArrayList()
    }

    /**
     * Builds a new list on each call, so every React context gets module instances bound to that
     * context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        var modules: MutableList<NativeModule> = ArrayList()
        modules.add(VectorIconsModule(reactContext));
        modules.add(RNI18nModule(reactContext))
        return modules
    }

}
