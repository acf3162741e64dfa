/*
 * Process-wide singleton holding the event sink, a session uuid made once at class load, and a
 * trans id set by callers. Trans ids also travel between screens as an Intent extra.
 */
package cn.com.talletia.app.base.tracking;

import android.content.Intent;

import java.util.UUID;

import cn.com.talletia.lib.log.Logger2;

public class Tracker {

    static final Tracker instance = new Tracker();

    Sink sink;
    private String uuid = generateUuid();
    String transId;

    public static Tracker getInstance() {
        return instance;
    }

    public interface Sink {
        void send(TrackEvent event);

        class NoOpSink implements Sink {
            @Override
            public void send(TrackEvent event) {
            }
        }
    }

    /**
     * Lazily installs the no-op sink when none is assigned, so this never returns null.
     */
    public Sink getSink() {
        if (sink == null) {
            sink = new Sink.NoOpSink();
        }
        return sink;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns a new random id on each call, unlike getUuid.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static Intent attachTransId(Intent startIntent, String transId) {
        startIntent.putExtra("extra_trans_id", transId);
        return startIntent;
    }

    /**
     * Returns null and logs an error naming the target class when the extra is absent or the
     * intent is null.
     */
    public static String extractTransId(Intent startIntent) {
        if (startIntent != null && startIntent.hasExtra("extra_trans_id")) {
            return startIntent.getStringExtra("extra_trans_id");
        }
        String activityName = "";
        if (startIntent != null && startIntent.getComponent() != null) {
            activityName = startIntent.getComponent().getClassName();
        }
        Logger2.error("AppTracker", "TransId is Null!!! %s", activityName);
        return null;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }
}
