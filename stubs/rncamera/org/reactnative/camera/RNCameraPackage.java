// Stand-in for react-native-camera's RNCameraPackage (npm react-native-camera@3.44.3): its camera modules need
// Google Play services vision (or Firebase ML), which no registry here serves; and there is no camera here.
// It registers no modules and no views.
package org.reactnative.camera;

import java.util.Collections;
import java.util.List;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

public class RNCameraPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
