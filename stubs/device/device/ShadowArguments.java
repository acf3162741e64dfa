// Stand-in for the native maps and arrays of React Native's bridge: Arguments.createMap/createArray hand out
// WritableNativeMap/Array, whose native half is in the bridge library (reactnativejni) that the JS engine comes with
// and that doesn't load on the JVM. Here they are React Native's own Java maps and arrays (JavaOnlyMap/Array), as
// the modules' results reach a Promise or Callback on the JVM. Registered in robolectric.properties.
package device;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
