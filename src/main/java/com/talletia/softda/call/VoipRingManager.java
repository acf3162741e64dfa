/*
 * Ring and tone share one static player, and each new sound stops the previous one first, so at
 * most one plays at a time. The sound methods lock on the class; vibration goes through the system
 * vibrator apart from the player.
 */
package com.talletia.softda.call;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.UcsLogger;

/**
 * The call screen's sounds: the ring (looped until stopped), a tone, and the vibration.
 */
public final class VoipRingManager {

    private static final String TAG = "VoipRingManager";
    /**
     * Starts at once, vibrates 1000 ms, pauses 1000 ms; with repeat index 0 it loops from the
     * start.
     */
    private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};

    /**
     * The sound playing now, or null when none is.
     */
    private static MediaPlayer player;

    private VoipRingManager() {
    }

    /** Rings with the raw sound resId until stopRing. */
    public static synchronized void playRing(int resId) {
        play(resId, true);
    }

    /** Plays the raw sound resId once, or looped. */
    public static synchronized void playTone(int resId, boolean loop) {
        play(resId, loop);
    }

    private static void play(int resId, boolean loop) {
        // Releases any earlier sound first, so a tone replaces a ring instead of playing over it.
        stopRing();
        Context context = GlobalVarManager.getAppContext();
        // Without an app context nothing plays, though the earlier sound has still been stopped.
        if (context == null) {
            return;
        }
        try {
            player = MediaPlayer.create(context, resId, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build(), 0);
            // MediaPlayer.create returns null when the player cannot be created.
            if (player != null) {
                player.setLooping(loop);
                player.start();
            }
        } catch (RuntimeException e) {
            UcsLogger.logError(TAG, "play " + resId + ": " + e.getMessage());
            player = null;
        }
    }

    public static synchronized void stopRing() {
        if (player != null) {
            try {
                // The error is logged and release still runs, so the player is cleared either way.
                player.stop();
            } catch (IllegalStateException e) {
                UcsLogger.logError(TAG, "stopRing: " + e.getMessage());
            }
            player.release();
            player = null;
        }
    }

    public static void startVibrate() {
        Vibrator vibrator = vibrator();
        if (vibrator != null) {
            // Repeat index 0 keeps the pattern going until stopVibrate cancels it.
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    public static void stopVibrate() {
        Vibrator vibrator = vibrator();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private static Vibrator vibrator() {
        Context context = GlobalVarManager.getAppContext();
        return context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
