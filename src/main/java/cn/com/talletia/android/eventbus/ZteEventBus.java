package cn.com.talletia.android.eventbus;

/**
 * The app's event bus over greenrobot's. Objects registered here are subscribers of the EventBus 2
 * kind (public onEvent... methods, as the base screens have); an event posted here also reaches
 * the EventBus 3 subscribers (@Subscribe methods) that the rest of the app registers on
 * org.greenrobot.eventbus.EventBus.getDefault().
 */
public final class ZteEventBus {

    private ZteEventBus() {
    }

    private static de.greenrobot.event.EventBus bus() {
        return de.greenrobot.event.EventBus.getDefault();
    }

    public static boolean isRegistered(Object subscriber) {
        return bus().isRegistered(subscriber);
    }

    public static void register(Object subscriber) {
        bus().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public static void postEvent(Object event) {
        bus().post(event);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
