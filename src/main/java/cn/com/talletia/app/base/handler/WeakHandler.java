/*
 * Handler that holds its owner weakly and drops messages reaching handleMessage once the owner is
 * collected or reports finishing, or once cancel has been called.
 */
package cn.com.talletia.app.base.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeakHandler<T extends WeakHandler.Finishable> extends Handler {

    private WeakReference<T> owner;

    private AtomicBoolean cancelled = new AtomicBoolean(false);

    public WeakHandler(T owner) {
        super();
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // post and postDelayed end up here, so after cancel they return false and queue nothing.
        if(isCancelled()){
            return false;
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        T activity = owner == null ? null :owner.get();
        if (owner!=null && (activity == null || activity.isFinishing())) {
            // Clearing the reference sends every later message down this branch too.
            owner.clear();
            return;
        }
        if(isCancelled()){
            return;
        }
        super.handleMessage(msg);
    }

    public  boolean isCancelled() {
        return cancelled.get();
    }

    public  void cancel() {
        synchronized (WeakHandler.class) {
            // Cancellation is one-way; nothing resets the flag.
            cancelled.compareAndSet(false, true);
            removeCallbacksAndMessages(null);
            owner.clear();
        }
    }

    public interface Finishable {
        boolean isFinishing();
    }
}
