// Stand-in for the React Native package that the rn part registers as com.reactlibrary.a_2: a library made from
// the default module template (package com.reactlibrary) under an obfuscated class name; the call does not tell
// which library it is, so it can't be taken from npm. It registers no modules and no views.
package com.reactlibrary;

import java.util.Collections;
import java.util.List;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

public class a_2 implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
