/*
 * Plays the call ringtone and runs the vibrator through one lazily created shared instance,
 * reached only through static helpers. Vibration requests go to controlVibrator or vibrateMillis
 * and sound requests go to controlPlayer2. Those three methods are synchronized on the instance,
 * so start and stop requests from different threads run one at a time. The mediaPlayer field holds
 * one player: starting a ring releases the previous one, and stopRing releases it and clears the
 * field.
 */
package com.talletia.softda.call;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.talletia.softda.MainService;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.UcsLogger;

public class PhoneRingPlayer {

    /**
     * Volatile so that the unlocked first check in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile PhoneRingPlayer instance;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;

    private PhoneRingPlayer() {
        // getSystemService may return null here; both vibrator methods then return early, so
        // vibration becomes a no-op.
        vibrator = (Vibrator) GlobalVarManager.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        UcsLogger.logDebug("PhoneRingPlayer", "PhoneRingPlayer vibrator=" + vibrator);
    }

    public static PhoneRingPlayer getInstance() {
        if (instance == null) {
            synchronized (PhoneRingPlayer.class) {
                // Checked again under the lock so two threads that both passed the first check
                // still build only one instance.
                if (instance == null) {
                    instance = new PhoneRingPlayer();
                }
            }
        }
        return instance;
    }

    public static void startVibrate() {
        getInstance().controlVibrator(0);
    }

    public static void cancelVibrate() {
        getInstance().controlVibrator(1);
    }

    public static void vibrate(long duration) {
        getInstance().vibrateMillis(duration);
    }

    /**
     * The value 0 starts the repeating pattern, 1 cancels any vibration, and any other value is
     * ignored.
     */
    private synchronized void controlVibrator(int i) {
        if (vibrator == null) {
            return;
        }
        switch (i) {
            case 0:
                // Android reads this as wait 1000 ms, vibrate 50 ms, wait 1000 ms, vibrate 50 ms,
                // wait 1000 ms; repeat index 1 loops from the second entry until cancelVibrate
                // calls cancel.
                vibrator.vibrate(new long[]{1000L, 50L, 1000L, 50L, 1000L}, 1);
                return;
            case 1:
                vibrator.cancel();
                return;
            default:
                return;
        }
    }

    private synchronized void vibrateMillis(long duration) {
        if (vibrator == null) {
            return;
        }
        // One-shot vibration for the given number of milliseconds, with no repeat.
        vibrator.vibrate(duration);
    }

    public static void playRing(int resid) {
        playRingWithLoop(resid, true);
    }

    public static void playRingWithLoop(int resid, boolean isLoop) {
        getInstance().controlPlayer2(resid, 0, isLoop);
    }

    public static void stopRing() {
        // The release path ignores both resid and isLoop; clearing the field makes the next
        // playRing create a fresh player.
        getInstance().controlPlayer2(null, 3, true);
    }

    /**
     * Pause and stop keep the player in the field so it can be resumed or released later; only
     * type 3 releases it and sets the field to null.
     */
    private synchronized void controlPlayer2(Integer resid, int operatorType/*0:start,1:pause,2:stop, 3:release*/, boolean isLoop) {
        UcsLogger.logDebug("PhoneRingPlayer", "Enter into controlPlayer(resid=" + resid + ", operType=" + operatorType + ", isLoop=" + isLoop + ")... ");
        switch (operatorType) {
            case 0:
                startPlay2(resid, isLoop);
                return;
            case 1:
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    return;
                }
                return;
            case 2:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    return;
                }
                return;
            case 3:
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void startPlay2(Integer resid, boolean isLoop) {
        UcsLogger.logDebug("PhoneRingPlayer", "Enter into startPlay(resid=" + resid + ", isLoop=" + isLoop + ")... ");
        try {
            // The old player is released before the null check, so even a request that returns
            // early silences the previous ring.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (resid == null) {
                UcsLogger.logError("PhoneRingPlayer", "Becuase resid is null, so return.");
                return;
            }
            // MediaPlayer.create returns null when it cannot load the resource; the next line then
            // throws and the catch block below handles it.
            mediaPlayer = MediaPlayer.create(MainService.appContext, resid);
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        UcsLogger.logDebug("PhoneRingPlayer", "Enter into onPrepared(player=" + mp + ")... ");
                        // Starts playback through the field rather than the callback argument.
                        mediaPlayer.start();
                    } catch (Exception e5) {
                        UcsLogger.logError("PhoneRingPlayer", "Method onPrepared(...) occurred Exception: " + e5.getMessage());
                        e5.printStackTrace();
                        if (mp != null) {
                            mp.release();
                        }
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    UcsLogger.logDebug("PhoneRingPlayer", "Enter into " + "onCompletion(mp=" + mp + ")... ");
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    String msg = "Enter into onError(mp=" + mp + ", what=" + what + ", extra=" + extra + ")... ";
                    UcsLogger.logDebug("PhoneRingPlayer", msg);
                    if (mp != null) {
                        mp.release();
                    }
                    // Returning false tells MediaPlayer the error was not handled, which makes it
                    // call the completion listener as well.
                    return false;
                }
            });
        } catch (Exception e) {
            UcsLogger.logError("PhoneRingPlayer", "Method startPlay(resid=" + resid + ") occurred Exception: " + e.getMessage());
            e.printStackTrace();
            // Releasing and nulling here leaves no half-built player for a later stopRing to
            // touch.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
