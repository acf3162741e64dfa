/*
 * Supplies React Native with six native modules, each built with the given application context,
 * and registers no view managers.
 */
package cn.com.talletia.android.document.rnmanager

import cn.com.talletia.rn.bridge.rnmodel.EMMNavigationModule
import cn.com.talletia.rn.bridge.rnmodel.EMMShareManager
import cn.com.talletia.rn.bridge.rnmodel.EMMTrackManager
import cn.com.talletia.rn.bridge.rnmodel.RNI18nModule
import cn.com.talletia.rn.bridge.rnmodel.RNUserInfoManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class CommPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = ArrayList<NativeModule>()
        modules.add(EMMShareManager(reactContext))
        modules.add(RNI18nModule(reactContext))
        // EMMSwitchManager has no import, so it is resolved from this package.
        modules.add(EMMSwitchManager(reactContext))
        modules.add(EMMNavigationModule(reactContext))
        modules.add(EMMTrackManager(reactContext))
        modules.add(RNUserInfoManager(reactContext))
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // Returning an empty list means this package adds no native UI components.
        return emptyList()
    }
}
