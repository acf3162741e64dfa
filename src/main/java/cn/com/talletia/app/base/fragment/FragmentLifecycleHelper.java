/*
 * Finds lifecycle listeners for a fragment by walking its class hierarchy, then calls the matching
 * callback on each after logging the event. Each dispatch method rebuilds the listener list
 * through getListeners on every call, so listeners injected later are picked up at the next event.
 * Listeners run synchronously on the calling thread, ancestor first. An exception from one stops
 * the rest and propagates into the fragment's lifecycle method.
 */
package cn.com.talletia.app.base.fragment;

import android.util.Log;

import cn.com.talletia.app.base.inject.Injector;

import java.util.LinkedList;

/**
 * Dispatches fragment lifecycle events to the listeners injected for the fragment's superclasses.
 */
public class FragmentLifecycleHelper {

    public interface FragmentLifecycleListener<FG extends BaseAppFragment> {
        void onViewCreated(FG fragment);

        void onStart(FG fragment);

        void onResume(FG fragment);

        void onPause(FG fragment);

        void onStop(FG fragment);

        void onDestroy(FG fragment);
    }

    public static void dispatchViewCreated(BaseAppFragment fragment) {
        // Every event is logged under the same tag with the fragment's simple class name.
        Log.i("AppFragmentImpl", "onViewCreated: " + fragment.getClass().getSimpleName());
        LinkedList<FragmentLifecycleListener> listeners = getListeners(fragment);
        if (listeners == null || listeners.isEmpty())
            return;

        for (FragmentLifecycleListener listener : listeners) {
            listener.onViewCreated(fragment);
        }
    }

    public static void dispatchStart(BaseAppFragment fragment) {
        Log.i("AppFragmentImpl", "onStart: " + fragment.getClass().getSimpleName());
        LinkedList<FragmentLifecycleListener> listeners = getListeners(fragment);
        if (listeners == null || listeners.isEmpty())
            return;

        for (FragmentLifecycleListener listener : listeners) {
            listener.onStart(fragment);
        }
    }

    public static void dispatchResume(BaseAppFragment fragment) {
        Log.i("AppFragmentImpl", "onResume: " + fragment.getClass().getSimpleName());
        LinkedList<FragmentLifecycleListener> listeners = getListeners(fragment);
        if (listeners == null || listeners.isEmpty())
            return;

        for (FragmentLifecycleListener listener : listeners) {
            listener.onResume(fragment);
        }
    }

    public static void dispatchPause(BaseAppFragment fragment) {
        Log.i("AppFragmentImpl", "onPause: " + fragment.getClass().getSimpleName());
        LinkedList<FragmentLifecycleListener> listeners = getListeners(fragment);
        if (listeners == null || listeners.isEmpty())
            return;

        for (FragmentLifecycleListener listener : listeners) {
            listener.onPause(fragment);
        }
    }

    public static void dispatchStop(BaseAppFragment fragment) {
        Log.i("AppFragmentImpl", "onStop: " + fragment.getClass().getSimpleName());
        LinkedList<FragmentLifecycleListener> listeners = getListeners(fragment);
        if (listeners == null || listeners.isEmpty())
            return;

        for (FragmentLifecycleListener listener : listeners) {
            listener.onStop(fragment);
        }
    }

    public static void dispatchDestroy(BaseAppFragment fragment) {
        Log.i("AppFragmentImpl", "onDestroy: " + fragment.getClass().getSimpleName());
        LinkedList<FragmentLifecycleListener> listeners = getListeners(fragment);
        if (listeners == null || listeners.isEmpty())
            return;

        for (FragmentLifecycleListener listener : listeners) {
            listener.onDestroy(fragment);
        }
    }

    /**
     * Never returns null; a null fragment yields an empty list.
     */
    public static LinkedList<FragmentLifecycleListener> getListeners(BaseAppFragment fragment) {
        LinkedList<FragmentLifecycleListener> listeners = new LinkedList<>();
        if (fragment != null) {
            collectListeners(listeners, fragment.getClass());
        }
        return listeners;
    }

    /**
     * Queries only the superclasses of the given class, never the class itself. For MyFragment
     * extends BaseAppFragment, it asks Injector about BaseAppFragment, BaseFragment, Fragment and
     * Object in that order, and stops when Object's superclass is null.
     */
    static void collectListeners(LinkedList<FragmentLifecycleListener> listeners,Class<? extends BaseAppFragment> fragmentBase) {
        Class<?> superclass = fragmentBase.getSuperclass();
        if (superclass == null)
            return;

        if (superclass == null)
            return;

        // The result is cast to FragmentLifecycleListener, so an injectable of any other type
        // throws ClassCastException.
        FragmentLifecycleListener origin = (FragmentLifecycleListener) Injector.getInjectable(superclass);
        // Recursing before adding puts the farthest ancestor's listener first: in the example
        // above the list ends up as Object, Fragment, BaseFragment, BaseAppFragment, skipping any
        // class with nothing injected.
        collectListeners(listeners, (Class) superclass);

        if (origin != null) {
            listeners.add(origin);
        }
    }
}
