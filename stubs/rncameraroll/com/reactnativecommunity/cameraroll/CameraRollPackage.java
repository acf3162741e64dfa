// Stand-in for @react-native-community/cameraroll's CameraRollPackage (npm, 4.0.4): its source calls
// MediaMetadataRetriever.release(), which throws IOException from API 29 on, so it does not compile against the
// framework here (android-all 35). It registers no modules and no views.
package com.reactnativecommunity.cameraroll;

import java.util.Collections;
import java.util.List;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

public class CameraRollPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
