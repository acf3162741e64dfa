/*
 * Keeps two process-wide registries: a lazily created singleton that guards a key-to-object map
 * with synchronized put and get, and a static map of modules created from class names. putObject
 * ignores a null key or a null value, and getObject returns null for a null key. registerModule
 * loads a class by reflection, calls its onEvent, and only then records it under its name.
 */
package cn.com.talletia.app.base.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.com.talletia.app.base.callback.Callback2;

import java.util.HashMap;

/**
 * 类摘要：内部使用的 服务注册器
 * <pre>
 *     注意--框架内部使用，不对外，后续产品线或其他模块不要使用此注册类
 *     存放对象需传入key，可根据key区分不同模块的 不同对象引用
 *
 * </pre>
 */

public class ServiceRegistry {
    /**
     *  单例实例
     */
    private volatile static ServiceRegistry instance;

    private ServiceRegistry() {
    }

    ;

    public static ServiceRegistry getInstance() {

        if (instance == null) {
            // Double-checked locking: the volatile field makes a fully constructed instance
            // visible to threads that skip the lock.
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }


    /**
     *   存放对象
     */
    private HashMap<String, Object> objects = new HashMap<>();

    /**
     *   存放对象--同步方法
     * @param key 对象 标识 key
     * @param object 注册对象 实例
     */
    public synchronized void putObject(String key, Object object) {
        if (key == null || object == null) {
            return;
        }
        objects.put(key, object);
    }

    /**
     *   获取对象 --同步方法
     * @param key 对象 标识 key
     * @return 具体Module 实例
     */
    public synchronized Object getObject(String key) {
        if (key == null) {
            return null;
        }

        return objects.get(key);
    }

    /**
     * 所有模块注册 - 存放
     */
    private static HashMap<String, Callback2> modules = new HashMap<>();

    /**
     * 注册指定的模块
     *
     * @param name the name
     */
    public static synchronized void registerModule(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // A name that is already recorded returns at once, so a module's onEvent is not run again
        // after it has succeeded.
        if (modules.keySet().contains(name)) {
            return;
        }
        Callback2 instance ;
        // If instantiation, the cast or onEvent throws, the stack trace is printed and the name
        // stays unrecorded, so a later call with the same name tries again.
        try {
            instance = (Callback2) Class.forName(name).newInstance();
            instance.onEvent();
            modules.put(name, instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
