/*
 * Fans each activity lifecycle event out to callbacks registered for the activity's class and its
 * activity superclasses. Each dispatch method rebuilds the list through getListeners, which walks
 * the class hierarchy upward with collectListeners and asks Injector for one injectable per class.
 * The list is ordered ancestors first, so a base class's callback runs before a subclass's.
 * BaseAppActivity calls these methods from its own lifecycle overrides, and nothing is cached, so
 * each event repeats the hierarchy walk.
 */
package cn.com.talletia.app.base.activity;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.talletia.app.base.inject.Injector;

import java.util.LinkedList;

public class ActivityLifecycleDispatcher {

    /**
     * Receives each lifecycle event with the activity it concerns; collectListeners casts whatever
     * Injector returns for an activity class to this type.
     */
    public interface LifecycleCallback<ACT extends BaseAppActivity> {
        void onPreCreate(ACT activity);
        void onPostCreate(ACT activity);
        void onStart(ACT activity);
        void onResume(ACT activity);
        void onPause(ACT activity);
        void onStop(ACT activity);
        void onDestroy(ACT activity);
        void onNewIntent(ACT activity);
        void onContentViewSet(ACT activity);
    }

    /**
     * Called before the activity's super.onCreate; listeners run in list order, and an exception
     * from one stops the rest from being called.
     */
    public static <ACT extends BaseAppActivity> void dispatchPreCreate(ACT activity) {
        LinkedList<LifecycleCallback> listeners = getListeners(activity);
        // getListeners always returns a new list, so in practice this only returns early when no
        // class in the hierarchy has a callback.
        if (listeners == null || listeners.isEmpty()) {
            return;
        }


        for (LifecycleCallback listener : listeners) {
            listener.onPreCreate(activity);
        }
    }


    public static <ACT extends BaseAppActivity> void dispatchPostCreate(ACT activity) {
        LinkedList<LifecycleCallback> listeners = getListeners(activity);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (LifecycleCallback listener : listeners) {
            listener.onPostCreate(activity);
        }
    }

    public static <ACT extends BaseAppActivity> void dispatchStart(ACT activity) {
        LinkedList<LifecycleCallback> listeners = getListeners(activity);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (LifecycleCallback listener : listeners) {
            listener.onStart(activity);
        }
    }

    public static <ACT extends BaseAppActivity> void dispatchResume(ACT activity) {
        LinkedList<LifecycleCallback> listeners = getListeners(activity);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (LifecycleCallback listener : listeners) {
            listener.onResume(activity);
        }
    }

    public static <ACT extends BaseAppActivity> void dispatchPause(ACT activity) {
        LinkedList<LifecycleCallback> listeners = getListeners(activity);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (LifecycleCallback listener : listeners) {
            listener.onPause(activity);
        }
    }

    public static <ACT extends BaseAppActivity> void dispatchStop(ACT activity) {
        LinkedList<LifecycleCallback> listeners = getListeners(activity);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (LifecycleCallback listener : listeners) {
            listener.onStop(activity);
        }
    }

    public static <ACT extends BaseAppActivity> void dispatchDestroy(ACT activity) {
        LinkedList<LifecycleCallback> listeners = getListeners(activity);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (LifecycleCallback listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    public static <ACT extends BaseAppActivity> void dispatchNewIntent(ACT activity) {
        LinkedList<LifecycleCallback> listeners = getListeners(activity);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (LifecycleCallback listener : listeners) {
            listener.onNewIntent(activity);
        }
    }

    public static <ACT extends BaseAppActivity> void dispatchContentView(ACT activity) {
        LinkedList<LifecycleCallback> listeners = getListeners(activity);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (LifecycleCallback listener : listeners) {
            listener.onContentViewSet(activity);
        }
    }

    /**
     * Returns a fresh list on every call, empty for a null activity, so callers may modify it
     * without affecting later dispatches.
     */
    public static <ACT extends BaseAppActivity> LinkedList<LifecycleCallback> getListeners(ACT activity) {
        LinkedList<LifecycleCallback> listeners = new LinkedList<>();
        if (activity != null) {
            collectListeners(listeners, activity.getClass());
        }
        return listeners;
    }

    /**
     * Recurses toward the root. For MyActivity extends BaseAppActivity extends BaseActivity
     * extends AppCompatActivity, the calls go MyActivity, BaseAppActivity, BaseActivity,
     * AppCompatActivity. The last returns at the assignability check because its own superclass is
     * not an AppCompatActivity subtype. On unwinding, the callbacks for BaseActivity,
     * BaseAppActivity and MyActivity are appended in that order.
     */
    static void collectListeners(LinkedList<LifecycleCallback> listeners, Class<?> actType) {

        if (actType == null) {
            return;
        }

        // The lookup happens before the early returns below, but its result is only added once
        // both superclass checks pass.
        LifecycleCallback callback = (LifecycleCallback) Injector.getInjectable(actType);
        Class<?> superClass = actType.getSuperclass();
        if (superClass == null) {
            return;
        }

        // Stops the walk at the first class whose parent is not an AppCompatActivity subtype, so
        // framework classes above that point are never queried.
        if (!AppCompatActivity.class.isAssignableFrom(superClass)) {
            return;
        }

        // first,let uplevel inject, second,self inject
        collectListeners(listeners, superClass);
        // Appending after the recursive call is what puts ancestor callbacks ahead of this
        // class's; a class with no injectable adds nothing.
        if (callback != null) {
            listeners.add(callback);
        }
    }
}
