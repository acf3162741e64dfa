// Stand-in for what starts React Native's JavaScript engine: ReactInstanceManager.createReactContextInBackground,
// which loads the engine and the bridge (native libraries, through SoLoader) on a thread of its own and runs the
// bundle. No build of them loads on the JVM, so SoLoader is not set up and the React context is made at once and
// without JS: each of the host's packages creates its native modules (createNativeModules, in the package order),
// the context holds them in its module registry and knows the activity the manager was built for. The root view
// stays empty.
// Registered in robolectric.properties.
package device;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.ref.WeakReference;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(ReactInstanceManager.class)
public class ShadowReactInstanceManager {
    @RealObject private ReactInstanceManager manager;
    private ReactApplicationContext context;
    private NativeModuleRegistry modules;

    @Implementation
    protected void createReactContextInBackground() {
        if (context != null) return;
        Context app = ReflectionHelpers.getField(manager, "mApplicationContext");
        context = new ReactApplicationContext(app);
        modules = ReflectionHelpers.callInstanceMethod(manager, "processPackages",
                ClassParameter.from(ReactApplicationContext.class, context),
                ClassParameter.from(List.class, ReflectionHelpers.getField(manager, "mPackages")),
                ClassParameter.from(boolean.class, false));
        Activity activity = ReflectionHelpers.getField(manager, "mCurrentActivity");
        // the activity, without the lifecycle events that modules would pass on to JS
        if (activity != null) ReflectionHelpers.setField(context, "mCurrentActivity", new WeakReference<>(activity));
    }

    /** SoLoader, which would load the engine's libraries, is not set up: there are none on the JVM. */
    @Implementation
    protected static void initializeSoLoaderIfNecessary(Context applicationContext) {
    }

    /** The context made for the host (null until a root view starts the app). */
    public ReactApplicationContext context() {
        return context;
    }

    /** The native module that JS knows by this name, as its package created it. */
    public NativeModule module(String name) {
        return modules.getModule(name);
    }

    /** Every native module of the host's packages. */
    public List<NativeModule> modules() {
        return modules.getAllModules();
    }
}
