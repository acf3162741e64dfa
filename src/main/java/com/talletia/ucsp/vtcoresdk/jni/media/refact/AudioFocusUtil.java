/*
 * Wraps the platform AudioManager for call audio: it requests and abandons audio focus with itself
 * as the focus listener, and passes each focus change on to any registered OnFocusChangedListener.
 * The routing helpers switch between Bluetooth SCO, speakerphone and the plain earpiece or headset
 * path by toggling SCO and speakerphone flags. The two release methods also turn off SCO and
 * return the audio mode to MODE_NORMAL before abandoning focus. The listener list and the dispatch
 * loop share mListenerLock.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.util.ArrayList;
import java.util.List;

public class AudioFocusUtil implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "ClientAudioFocusUtil, ";
    private Context mContext;

    private AudioManager mAudioManager;

    private AudioFocusRequest mAudioFocusRequest;
    private final Object mListenerLock = new Object();

    /**
     * Created lazily on the first add and guarded by mListenerLock. It may hold duplicates; a
     * listener added twice is notified twice.
     */
    private List<OnFocusChangedListener> listeners;

    public interface OnFocusChangedListener {
        void onAudioFocusChange(int focusChange);
    }

    /**
     * Keeps the application context rather than the caller's context, so this object does not hold
     * on to an Activity.
     */
    AudioFocusUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Fetches the AUDIO_SERVICE manager on first use and reuses it afterwards; every other method
     * goes through this getter.
     */
    public AudioManager getAudioManager() {
        if (mAudioManager == null)
            mAudioManager = (AudioManager) mContext.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Listeners run on the caller's thread while the lock is held. They are called over a
        // copy of the list, so a callback may add or remove a listener.
        synchronized (mListenerLock) {
            if (listeners != null && listeners.size() > 0) {
                for (OnFocusChangedListener listener : new ArrayList<>(listeners)) {
                    listener.onAudioFocusChange(focusChange);
                }
            }
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e("AudioFocusUtil", "彻底失去焦点");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e("AudioFocusUtil", "获取焦点");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e("AudioFocusUtil", "暂时失去焦点");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e("AudioFocusUtil", "特殊清空下暂时失去焦点");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes this as the listener so it matches the registration made in requestAudioFocus.
     */
    public void abandonAudioFocus() {
        getAudioManager().abandonAudioFocus(this);
    }

    //临时释放声音资源
    public void tempRelease() {
        AudioManager am = getAudioManager();
        LoggerNative.info(TAG + "tempRelease(), isBluetoothScoOn = " + am.isBluetoothScoOn());
        if (am.isBluetoothScoOn()) {
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
        }

        if (am.getMode() != AudioManager.MODE_NORMAL) {
            am.setMode(AudioManager.MODE_NORMAL);
        }
        abandonAudioFocus();
    }

    public void releaseAudioFocus() {
        AudioManager am = getAudioManager();
        LoggerNative.info(TAG + "releaseAudioFocus(), isBluetoothScoOn = " + am.isBluetoothScoOn());
        if (am.isBluetoothScoOn()) {
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
        }

        if (am.isSpeakerphoneOn()) {
            am.setSpeakerphoneOn(false);
        }

        if (am.getMode() != AudioManager.MODE_NORMAL) {
            am.setMode(AudioManager.MODE_NORMAL);
        }
        abandonAudioFocus();
    }

    /**
     * Returns AudioManager's own result code, for example AUDIOFOCUS_REQUEST_GRANTED, unchanged.
     */
    public int requestAudioFocus(int streamType, int durationHint) {
        AudioManager am = getAudioManager();
        return am.requestAudioFocus(this, streamType, durationHint);
    }

    /**
     * Turning off both SCO and speakerphone leaves audio on the default wired or earpiece path.
     * The body is the same as connectEarPiece.
     */
    public void connectHeader() {
        AudioManager am = getAudioManager();
        LoggerNative.info(TAG + "connectHeader() start, isBluetoothScoOn = " + am.isBluetoothScoOn() + ", isSpeakerphoneOn = " + am.isSpeakerphoneOn());
        if (am.isBluetoothScoOn()) {
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
        }
        if (am.isSpeakerphoneOn()) {
            am.setSpeakerphoneOn(false);
        }
        LoggerNative.info(TAG + "connectHeader() end, isBluetoothScoOn = " + am.isBluetoothScoOn() + ", isSpeakerphoneOn = " + am.isSpeakerphoneOn());
    }

    /**
     * Sets the SCO flag before starting the SCO link, then turns off speakerphone so the two
     * routes do not compete.
     */
    public void connectBlueTooth() {
        AudioManager am = getAudioManager();
        LoggerNative.info(TAG + "connectBlueTooth() start, isBluetoothScoOn = " + am.isBluetoothScoOn() + ", isSpeakerphoneOn = " + am.isSpeakerphoneOn());
        am.setBluetoothScoOn(true);
        am.startBluetoothSco();
        if (am.isSpeakerphoneOn()) {
            am.setSpeakerphoneOn(false);
        }
        LoggerNative.info(TAG + "connectBlueTooth() end, isBluetoothScoOn = " + am.isBluetoothScoOn() + ", isSpeakerphoneOn = " + am.isSpeakerphoneOn());
    }

    /**
     * Stops any SCO link first, then turns speakerphone on only if it is not already on.
     */
    public void connectSpeaker() {
        AudioManager am = getAudioManager();
        LoggerNative.info(TAG + "connectNone() start, isBluetoothScoOn = " + am.isBluetoothScoOn() + ", isSpeakerphoneOn = " + am.isSpeakerphoneOn());
        if (am.isBluetoothScoOn()) {
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
        }
        if (!am.isSpeakerphoneOn()) {
            am.setSpeakerphoneOn(true);
        }
        LoggerNative.info(TAG + "connectNone() end, isBluetoothScoOn = " + am.isBluetoothScoOn() + ", isSpeakerphoneOn = " + am.isSpeakerphoneOn());
    }

    public void connectEarPiece() {
        AudioManager am = getAudioManager();
        LoggerNative.info(TAG + "connectEarPiece() start, isBluetoothScoOn = " + am.isBluetoothScoOn() + ", isSpeakerphoneOn = " + am.isSpeakerphoneOn());
        if (am.isBluetoothScoOn()) {
            am.stopBluetoothSco();
            am.setBluetoothScoOn(false);
        }
        if (am.isSpeakerphoneOn()) {
            am.setSpeakerphoneOn(false);
        }
        LoggerNative.info(TAG + "connectEarPiece() end, isBluetoothScoOn = " + am.isBluetoothScoOn() + ", isSpeakerphoneOn = " + am.isSpeakerphoneOn());
    }


    public void addOnAudioFocusChangedListener(OnFocusChangedListener l) {
        synchronized (mListenerLock) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(l);
        }
    }

    /**
     * Removes one occurrence of the listener. A listener that was never added, or a call made
     * before any add, changes nothing.
     */
    public void removeOnAudioFocusChangedListener(OnFocusChangedListener l) {
        synchronized (mListenerLock) {
            if (this.listeners != null) {
                this.listeners.remove(l);
            }
        }
    }
}
