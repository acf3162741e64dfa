/*
 * Keeps a process-wide cache of ReactRootViews that are started ahead of time, so a screen can
 * attach a view whose component is already running. Entries are held through SoftReference, so the
 * garbage collector may clear a view; getReactRootView then returns null and callers create their
 * own view. The two preLoad overloads use different keys: one uses the component name, the other
 * the caller's keyActivity. deatchView takes a cached view out of its current parent so it can be
 * shown again elsewhere.
 */
package cn.com.talletia.android.document.preloadreact

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import cn.com.talletia.android.document.DocumentHelper
import com.facebook.react.ReactRootView
import java.lang.ref.SoftReference

object ReactNativePreLoader {

    /**
     * 数据缓存容器
     */
    private val CACHE = HashMap<String, SoftReference<ReactRootView>>()

    /**
     * 提前预加载ReactNative界面
     *
     * @param activity
     * @param componentName
     */
    fun preLoad(activity: Activity, componentName: String) {
        // Any existing entry counts, even one whose view has since been collected, so this
        // overload does not rebuild it.
        if (CACHE[componentName] != null)
            return

        // Built on the application context, so the cached view holds no reference to the calling
        // activity.
        val reactRootView = ReactRootView(activity.application)
        reactRootView.startReactApplication(DocumentHelper.documentReactNativeHost?.reactInstanceManager, componentName, null)
        val softReference  = SoftReference<ReactRootView>(reactRootView)
        CACHE[componentName] = softReference
    }

    /**
     * 清理缓存View
     */
    fun clearCacheView(){
        // Only drops the references; views already attached to a layout stay where they are.
        if (!CACHE.isEmpty()){
            CACHE.clear()
        }

    }

    /**
     * 提前预加载ReactNative界面
     *
     * @param context
     * @param componentName
     */
    fun preLoad(context: Context?, componentName: String?,keyActivity:String) {
        // The check uses componentName but the entry is stored under keyActivity: preLoad(ctx,
        // "Doc", "DocAct") stores at "DocAct" and later checks CACHE["Doc"], which only the other
        // overload fills.
        if (componentName != null && CACHE[componentName] != null)
            return

        val reactRootView = ReactRootView(context)
        reactRootView.startReactApplication(DocumentHelper.documentReactNativeHost?.reactInstanceManager, componentName, null)
        val softReference = SoftReference<ReactRootView>(reactRootView)
        CACHE[keyActivity] = softReference
    }


    /**
     * 从缓存中取ReactRootView
     *
     * @param componentName
     * @return
     */
    fun getReactRootView(componentName: String): ReactRootView? {
        try {
            if (CACHE == null) {
                return null
            }
            if (CACHE[componentName] != null) {
                // get() returns null once the garbage collector has cleared the view, and the
                // method then reports nothing cached.
                return CACHE[componentName]!!.get()
            }
        }catch (e: Exception){
            e.printStackTrace()
            Log.d("ReactRootView-->", "$componentName"+"已被回收")
        }
        return null
    }
    /**
     * 从缓存中取ReactRootView，并将其从父视图中移除
     *
     * @param component
     */
    fun deatchView(component: String) {
        try {
            val reactRootView = getReactRootView(component)
            if (reactRootView != null) {
                val parent = reactRootView.parent as ViewGroup
                if (parent != null) {
                    // A view can have only one parent, so the cached view is detached before it is
                    // added to a new container.
                    parent!!.removeView(reactRootView)
                    Log.e("ReactNativePreLoader", "ReactNativePreLoader-->deatchView---")
                    parent!!.id = -1
                }
            }

        } catch (throwable: Throwable) {
            // Failures are only logged, so a failed detach leaves the view where it was.
            Log.e("ReactNativePreLoader", throwable.message)
        }

    }
}
