/*
 * Static registry of two class-keyed maps, one for injectables and one for providers. A later
 * registration for the same class replaces the earlier one.
 */
package cn.com.talletia.app.base.inject;

import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;

public class Injector {

    private static HashMap<Class<?>, Object> instances = new HashMap<>();
    private static HashMap<Class<?>, InjectProvider> providers = new HashMap<>();

    // Registered under the first type argument of the subclass's generic superclass
    public static <T> void registerInjectable(Injectable<T> tmpl) {
        // The cast works only when the object's class directly extends Injectable with a type
        // argument. A plain Injectable instance has Object as its generic superclass, so it fails
        // with ClassCastException.
        Class<T> clazz = (Class<T>) ((ParameterizedType) tmpl.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        Log.i("Injects", "inject: " + clazz + " = " + tmpl);
        instances.put(clazz, tmpl);
    }

    public static <T, TMPL extends Injectable<T>> TMPL getInjectable(Class<T> clazz) {
        return (TMPL) instances.get(clazz);
    }

    public static <T> void registerProvider(InjectProvider<T> provider) {
        Class<T> clazz = (Class<T>) ((ParameterizedType) provider.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        providers.put(clazz, provider);
    }

    public static <T, IN extends InjectProvider<T>> IN getProvider(final T object) {
        if (object == null) {
            return null;
        }
        // Lookup uses the exact runtime class, so a subclass of a registered type finds no
        // provider; null input yields null.
        return (IN) providers.get(object.getClass());
    }
}
