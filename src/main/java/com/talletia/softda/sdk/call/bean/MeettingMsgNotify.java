package com.talletia.softda.sdk.call.bean;

/**
 * A conference message that the engine notifies (JniCallback.onMeettingMsgNotify); the engine
 * fills it, the app only logs its arrival.
 */
public class MeettingMsgNotify {

    @Override
    public String toString() {
        return "MeettingMsgNotify{}";
    }
}
