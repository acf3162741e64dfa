/*
 * Plays, stops and vibrates for calendar reminders through one SoundPool on the ring stream,
 * created once in the static block, and adds two small string helpers. checkRingerAndPlay vibrates
 * according to the ringer mode, then playIfEnabled calls playAlarm2 when the voice setting is on.
 * On first use playAlarm2 goes to loadAlarmSound, whose load-complete listener calls playAlarm2
 * again to play the sound. Later calls play at the ring-volume ratio and return a stream id.
 * stopAlarm hands that id to cancelAlarm to stop the sound, then cancels vibration.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils;

import android.app.Notification;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.SparseArray;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.commonutils.notification.NotificationUtils;
import cn.com.talletia.zmail.lib.calendar.commonutils.notification.NotificationUtils.NotificationBuilder;

import java.util.regex.Pattern;

public class AlarmUtil {

    /**
     * Matches zero or more digits; isNumeric applies it to a single character only.
     */
    static final Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]*");
    private static float playVolume = 1;
    private static SoundPool soundPool;
    private static SparseArray<Integer> streamIds;

    /**
     * Wall-clock milliseconds of the last accepted play, shared by all callers; playAlarm2 drops
     * calls that come within 3000 ms of it.
     */
    static long lastPlayTime;

    static {
        // Both branches allow at most 2 simultaneous streams on STREAM_RING, so playback volume
        // follows the ring volume; before API 21 only the old constructor exists, and newer APIs
        // use AudioAttributes with the legacy stream type.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            soundPool = new SoundPool(2, AudioManager.STREAM_RING, 10);
        }else{
            AudioAttributes aa = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_RING).build();
            soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(aa).build();
        }
        streamIds = new SparseArray<>();
    }

    /**
     * Wraps each element in single quotes, doubles quotes inside it, writes a null element as the
     * text null and joins with commas; for example {"a", "O'k", null} becomes 'a','O''k','null'.
     * An empty array returns null, not an empty string.
     */
    public static String joinQuoted(String[] list) {
        if (list.length > 0) {
            StringBuffer result = new StringBuffer();
            for (String el : list) {
                if (el != null)
                    el = el.replace("'", "''");      // escape internal quotes
                else
                    el = "null";
                result.append("'" + el + "',");
            }
            // Drops the trailing comma; with a non-empty array the buffer is never empty here.
            return result.length() > 0 ? result.substring(0, result.length() - 1) : result.toString();
        }
        return null;
    }

    /**
     * Only the first character is tested, so "1abc" gives true; an empty string reaches charAt(0)
     * and throws StringIndexOutOfBoundsException.
     */
    public static boolean isNumeric(String string) {
        if (string == null)
            return false;
        return NUMERIC_PATTERN.matcher("" + string.charAt(0)).matches();
    }


    /**
     * Stores the sample id from load under both keys 17301777 and 17301779, then returns 1 rather
     * than a stream id. The load is asynchronous, so the sound plays from the listener once it is
     * decoded.
     */
    public static int loadAlarmSound(final Context context) {
        //初始化播放声音
        int soundStreamId = soundPool.load(context, R.raw.youyang, 1);
        streamIds.put(17301777, soundStreamId);
        streamIds.put(17301779, soundStreamId);
        Logger2.logDebug("AlarmUtil", "initSound(17301777)", new Object[0]);
        // Each call replaces the previous listener. The listener ignores status and calls
        // playAlarm2, which now finds key 17301777 and plays, subject to the 3000 ms gate.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                //加载完成后播放
                Logger2.logDebug("AlarmUtil", "onLoadComplete(17301777)" + streamIds.get(17301777), new Object[0]);
                playAlarm2(context);
            }
        });

        return 1;
    }

    /**
     * 播放提醒声音
     *
     * @param context
     */
    public static int playAlarm2(final Context context) {
        // A missing key means no load has been started yet; a load still in progress counts as
        // loaded, so play can be called before decoding finishes.
        if (streamIds.indexOfKey(17301777) < 0) {
            Logger2.logDebug("AlarmUtil", "playAlarm-init(17301777)," + playVolume, new Object[0]);
            //没有加载成功，需要先加载，加载成功后，马上播放
            return loadAlarmSound(context);
        } else {
            //1. 避免播放太密集

            long now = System.currentTimeMillis();
            // For example, a second call 1200 ms after the first returns -1 and leaves
            // lastPlayTime unchanged; cancelAlarm treats -1 as nothing to stop.
            if ((now - lastPlayTime) < 3000) {
                return -1;
            }
            lastPlayTime = now;

            //2. 按照当前铃声音量播放提示音
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            // The ratio of current to maximum ring volume is passed as both channel volumes; ring
            // volume 5 of a maximum 7 gives about 0.714.
            playVolume = (float) volume / (float) max;

            //soundID，左音量，右音量，
            //priority，播放优先级，loop，循环播放次数 0为不循环，
            //rate，播放比率，1是正常
            int soundStreamId = soundPool.play(streamIds.get(17301777), playVolume, playVolume, 1, 0, 1);
            // Key 17301779 first held the sample id and is now overwritten with the playing stream
            // id; key 17301777 keeps the sample id for later plays.
            streamIds.put(17301779, soundStreamId);
            Logger2.logDebug("AlarmUtil", "playAlarm(17301777)," + playVolume + " == streamId: " + soundStreamId + "===" + audioManager.isMusicActive(), new Object[0]);
            return soundStreamId;
        }
    }

    /**
     * 关闭提醒声音
     *
     * @param soundStreamId
     * @return
     */
    public static boolean cancelAlarm(Context context, int soundStreamId) {
        // -1 is the throttled result of playAlarm2, so only real stream ids reach the pool.
        if (soundStreamId != -1) {
            Logger2.logDebug("AlarmUtil", "playCancel(17301777), soundStreamId: " + soundStreamId, new Object[0]);
            soundPool.pause(soundStreamId);
            soundPool.stop(soundStreamId);
            return true;
        }

        return false;
    }

    /**
     * 按照铃声模式震动并播放提醒声音
     *
     * @param context
     */
    public static int checkRingerAndPlay(Context context) {
        // Silent mode skips vibration but still reaches playIfEnabled, so sound depends only on
        // the voice setting; vibrate and normal modes both vibrate.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    vibrate(context);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    vibrate(context);
                    break;
            }
        }
        return playIfEnabled(context);
    }

    /**
     * Returns 0 when the voice setting is off, which cancelAlarm will still try to stop because it
     * only skips -1.
     */
    static int playIfEnabled(Context context) {
        if (GlobalConfig.isVoiceOpen(context)) {
            return playAlarm2(context);
        }
        return 0;
    }


    static void vibrate(Context context) {
        // Values alternate wait and vibrate: 250 ms delay, then 1700 ms on, four times, about 7.8
        // s in all; repeat index -1 runs the pattern once.
        long[] pattern = {250, 1700, 250, 1700, 250, 1700, 250, 1700};
        //stop after playing once
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
    }

    /**
     * Stop alarm sound and vibration
     *
     * @param context
     * @param soundStreamId
     */
    public static void stopAlarm(Context context, int soundStreamId) {
        // Vibration is cancelled whatever stream id was passed.
        cancelAlarm(context, soundStreamId);
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }

    /**
     * The context is not used; the builder goes straight to NotificationUtils.notify.
     */
    public static Notification buildNotification(Context context, NotificationBuilder builder) {
        return NotificationUtils.notify(builder);
    }
}
