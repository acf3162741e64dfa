/*
 * Static helpers that switch the call audio route between speaker, Bluetooth SCO and earpiece, and
 * detect wired or Bluetooth A2DP devices. Each method fetches the AudioManager from the SDK app
 * context. With no context, actions do nothing and queries return false. No state is kept between
 * calls; each method reads or changes the system AudioManager directly.
 */
package com.talletia.softda.sdk_ucsp.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.talletia.softda.sdk.SdkManager;

public class AudioUtils
{
    private static final String TAG = "AudioUtils";

    /**
     * 切换到扬声器切换到SPEAKER
     */
    public static void switchToSpeaker()
    {
        Context context = SdkManager.getInstance().getAppContext();
        if (context == null)
        {
            return;
        }
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // The previous mode and speaker state are logged before any change, so route switches can
        // be traced.
        ConfLog.logInfo(TAG, "changeToSpeaker oldMode:" + audioManager.getMode() + " oldIsSpeakerphoneOn:" + audioManager.isSpeakerphoneOn());
        // The mode is set to communication first. SCO is then stopped and its flag cleared before
        // the speakerphone is turned on, so the Bluetooth link is released before audio moves to
        // the speaker.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * 切换到蓝牙送话器
     */
    public static void switchToBluetoothSco()
    {
        Context context = SdkManager.getInstance().getAppContext();
        if (context == null)
        {
            return;
        }
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        ConfLog.logInfo(TAG, "changeToBluetoothSco oldMode:" + audioManager.getMode() + " oldIsSpeakerphoneOn:" + audioManager.isSpeakerphoneOn());
        // This is the reverse order of switchToSpeaker: the speaker is turned off before SCO is
        // enabled and started. startBluetoothSco works asynchronously, so the link may not be up
        // when this method returns.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * 切换到听筒
     */
    public static void switchToReceiver()
    {
        Context context = SdkManager.getInstance().getAppContext();
        if (context == null)
        {
            return;
        }
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        ConfLog.logInfo(TAG, "changeToReceiver oldMode:" + audioManager.getMode() + " oldIsSpeakerphoneOn:" + audioManager.isSpeakerphoneOn());
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        audioManager.setSpeakerphoneOn(false);
        // MODE_IN_COMMUNICATION exists from API 11; older systems fall back to MODE_IN_CALL.
        if (Build.VERSION.SDK_INT >= 11)
        {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        else
        {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * 检测是否连接有线耳机（有线耳机、有线头戴耳机）
     *
     * @return true, 连接有线耳机
     */
    public static boolean isWiredHeadsetConnected()
    {
        Context context = SdkManager.getInstance().getAppContext();
        if (context == null)
        {
            return false;
        }
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        boolean isConnect = false;
        // getDevices needs API 23, so older systems use the single boolean query instead.
        if (Build.VERSION.SDK_INT < 23)
        {
            isConnect = audioManager.isWiredHeadsetOn();
        }
        else
        {
            // Both inputs and outputs are listed. The first wired headphone or headset of either
            // kind ends the scan.
            AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo deviceInfo: audioDevices)
            {
                int type = deviceInfo.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_WIRED_HEADSET)
                {
                    isConnect = true;
                    break;
                }
            }
        }
        return isConnect;
    }

    /**
     * 检测蓝牙耳机是否连接
     *
     * @return true, 连接蓝牙耳机
     */
    public static boolean isBluetoothA2dpConnected()
    {
        Context context = SdkManager.getInstance().getAppContext();
        if (context == null)
        {
            return false;
        }
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        boolean isConnect = false;
        if (Build.VERSION.SDK_INT < 23)
        {
            isConnect = audioManager.isBluetoothA2dpOn();
        }
        else
        {
            AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo deviceInfo: audioDevices)
            {
                int type = deviceInfo.getType();
                // Only A2DP devices count here; a headset connected only through SCO does not make
                // this return true.
                if (type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
                {
                    isConnect = true;
                    break;
                }
            }
        }
        return isConnect;
    }

    /**
     * Returns the current speakerphone flag. A missing context also yields false, which looks the
     * same as the speaker being off.
     */
    public static boolean isSpeakerphoneOn2()
    {
        Context context = SdkManager.getInstance().getAppContext();
        if (context == null)
        {
            return false;
        }
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * SCO is turned off only if it is currently on. The mode returns to normal only when
     * needResetMode is true, so callers can keep communication mode, while sound effects are
     * unloaded on every call with a context.
     */
    public static void resetAudio(boolean needResetMode)
    {
        Context context = SdkManager.getInstance().getAppContext();
        if (context == null)
        {
            return;
        }
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (am.isBluetoothScoOn())
        {
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }
        if (needResetMode)
        {
            am.setMode(AudioManager.MODE_NORMAL);
        }
        am.unloadSoundEffects();
    }
}
