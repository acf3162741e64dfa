// Stand-in for react-native-amap3d 2.x's AMap3DPackage (npm react-native-amap3d@2.0.2): its Android source needs
// the AMap 3D map SDK (com.amap.api:3dmap), which no registry here serves. It registers no modules and no views.
package cn.qiuxiang.react.amap3d;

import java.util.Collections;
import java.util.List;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

public class AMap3DPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
