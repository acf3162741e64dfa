/*
 * Requests and releases audio focus for voice communication. Below API 26 it uses the
 * listener-based calls; from API 26 it uses an AudioFocusRequest built in the constructor. The
 * AudioManager comes from the SDK app context at construction, and when that context is null,
 * requesting and abandoning both do nothing. The helper is its own focus listener. When focus is
 * gained it turns the speaker on through the native media control; focus losses are only logged.
 */
package com.talletia.softda.sdk_ucsp.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.talletia.softda.sdk.SdkManager;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener
{
    /**
     * This stays null when the SDK had no app context at construction, which turns requestFocus
     * and abandonFocus into no-ops.
     */
    AudioManager audioManager;

    /**
     * Built only on API 26 and above. It accepts delayed focus gain, so a grant may arrive later
     * through onAudioFocusChange rather than at request time.
     */
    AudioFocusRequest focusRequest;

    public AudioFocusHelper()
    {
        Context context = SdkManager.getInstance().getAppContext();
        if (context != null)
        {
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= 26)
        {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this).build();
        }
    }

    public void abandonFocus()
    {
        if (audioManager != null)
        {
            // The same API split as in requestFocus keeps release matched with how focus was
            // requested.
            if (Build.VERSION.SDK_INT < 26)
            {
                audioManager.abandonAudioFocus(this);
            }
            else if (focusRequest != null)
            {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        }
    }

    public void requestFocus()
    {
        if (audioManager != null)
        {
            if (Build.VERSION.SDK_INT < 26)
            {
                audioManager.requestAudioFocus(this, 0, AudioManager.AUDIOFOCUS_GAIN);
            }
            else
            {
                if (focusRequest == null)
                {
                    ConfLog.logInfo("AudioFocusHelper", "requestAudioFocus focusRequest is null,so return");
                    return;
                }
                // The result code is only logged. With delayed gain allowed, the actual grant can
                // come later through the listener.
                int requestCode = audioManager.requestAudioFocus(focusRequest);
                ConfLog.logInfo("AudioFocusHelper", "requestAudioFocus focusRequest requestCode:" + requestCode);
            }
        }
    }

    private void enableSpeaker()
    {
        ConfLog.logDebug("AudioFocusHelper", "resumeVoice");
        MediaControlAgentNative.setSpeakerEnabled(true);
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        ConfLog.logInfo("AudioFocusHelper", "onAudioFocusChange focusChange:" + focusChange);
        // Only a gain triggers an action; every kind of loss, and any other code, falls through to
        // break.
        switch (focusChange)
        {
            case AudioManager.AUDIOFOCUS_GAIN:
                enableSpeaker();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            default:
                break;
        }
    }
}
