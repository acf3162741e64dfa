/*
 * Registers nineteen of the app's own bridge modules with React Native and contributes no view
 * managers. PackageManager.getRNPackages creates it alongside the library packages. React Native
 * calls createNativeModules while it builds a React context, and that context is passed to every
 * module constructor.
 */
package cn.com.talletia.rn.bridge.rnpackage

import android.view.View

import cn.com.talletia.rn.bridge.rnmodel.EMMNavigationModule
import cn.com.talletia.rn.bridge.rnmodel.EMMPrivacyPolicyManager
import cn.com.talletia.rn.bridge.rnmodel.EMMRNJumpCall
import cn.com.talletia.rn.bridge.rnmodel.EMMShareManager
import cn.com.talletia.rn.bridge.rnmodel.EMMSoftInputManager
import cn.com.talletia.rn.bridge.rnmodel.EMMSwitchManager
import cn.com.talletia.rn.bridge.rnmodel.EMMTrackManager
import cn.com.talletia.rn.bridge.rnmodel.OpenMOASelectImageModule
import cn.com.talletia.rn.bridge.rnmodel.RNAppConfigManager
import cn.com.talletia.rn.bridge.rnmodel.RNContainerManager
import cn.com.talletia.rn.bridge.rnmodel.RNFaceManager
import cn.com.talletia.rn.bridge.rnmodel.RNLocationDetectorModule
import cn.com.talletia.rn.bridge.rnmodel.RNMsgManager
import cn.com.talletia.rn.bridge.rnmodel.RNPersonBridgeManager
import cn.com.talletia.rn.bridge.rnmodel.RNSettingManager
import cn.com.talletia.rn.bridge.rnmodel.RNTrackerManager
import cn.com.talletia.rn.bridge.rnmodel.RNUserInfoManager
import cn.com.talletia.rn.bridge.rnmodel.RNUtilManager
import cn.com.talletia.rn.bridge.rnmodel.RNWXManager

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * @description 描述：应用自有的 RN 原生模块包
 *
 */
class ZTEPackage : ReactPackage {
    /**
     * Returns an empty mutable list because this package exposes native modules only; React Native
     * still calls this method for every package.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return ArrayList()
    }

    /**
     * Each call constructs fresh module objects bound to the given context. JavaScript finds each
     * module by the name the module reports, not by its position in this list.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        var modules: MutableList<NativeModule> = ArrayList()
        modules.add(EMMNavigationModule(reactContext))
        modules.add(RNUserInfoManager(reactContext))
        modules.add(RNUtilManager(reactContext))
        modules.add(RNFaceManager(reactContext))
        modules.add(RNSettingManager(reactContext))
        modules.add(RNContainerManager(reactContext))
        modules.add(RNLocationDetectorModule(reactContext))
        modules.add(EMMShareManager(reactContext))
        modules.add(EMMRNJumpCall(reactContext))
        modules.add(RNPersonBridgeManager(reactContext))
        modules.add(EMMTrackManager(reactContext))
        modules.add(OpenMOASelectImageModule(reactContext))
        modules.add(RNMsgManager(reactContext))
        modules.add(EMMPrivacyPolicyManager(reactContext))
        modules.add(RNTrackerManager(reactContext))
        modules.add(RNAppConfigManager(reactContext))
        modules.add(EMMSoftInputManager(reactContext))
        modules.add(EMMSwitchManager(reactContext))
        modules.add(RNWXManager(reactContext))
        return modules
    }
}
