/*
 * One BroadcastReceiver, registered at most once, forwards screen-on and screen-off broadcasts to
 * the listener currently stored. requestScreenStateUpdate replaces the listener and reports the
 * present state from PowerManager.isInteractive, so the caller learns it without waiting for a
 * broadcast. stopScreenStateUpdate unregisters the receiver and clears the listener.
 */
package cn.com.talletia.android.app.common.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells a listener when the screen goes on or off. requestScreenStateUpdate reports the current
 * state at once and then listens for the screen broadcasts until stopScreenStateUpdate.
 */
public class ScreenObserver {

    private final Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If requestScreenStateUpdate was given a null listener, the receiver stays registered
            // but ignores every broadcast.
            if (listener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            }
        }
    };

    private ScreenStateListener listener;

    /**
     * Guards both directions: a second request only swaps the listener instead of registering the
     * receiver twice, and a stop without a registration skips unregisterReceiver, which throws for
     * a receiver that is not registered.
     */
    private boolean registered;

    public ScreenObserver(Context context) {
        this.context = context;
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        this.listener = listener;
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (listener != null && powerManager != null) {
            if (powerManager.isInteractive()) {
                listener.onScreenOn();
            } else {
                listener.onScreenOff();
            }
        }
    }

    public void stopScreenStateUpdate() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
        listener = null;
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
