/*
 * Static bridge between native audio code and ClientAudioManager: native code sets sample rates
 * through initRecord and initPlayer, pushes playback data through playWithdData, and receives
 * captured data through onProcessRecordData. The volatile flags recordEnable and playEnable gate
 * both directions; the init and close methods change them under the class lock, while the data
 * paths only read them. initContext has to run first, because mContext is passed to every
 * ClientAudioManager.getInstance call.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.content.Context;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

public class ClientAudioBridge {

    private static volatile boolean recordEnable;
    private static volatile boolean playEnable;
    private static Context mContext;

    public static void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized static void initRecord(int sampleRate) {
        LoggerNative.info("ClientAudioBridge, initRecord() sampleRate = " + sampleRate);
        ClientAudioManager.getInstance(mContext).setRecordSampleRate(sampleRate);
        recordEnable = true;
    }

    public static synchronized void closeCapture() {
        LoggerNative.info("ClientAudioBridge, closeCapture()");
        recordEnable = false;
    }

    public static boolean isRecordStart() {
        return ClientAudioManager.getInstance(mContext).isRecording();
    }

    /**
     * Captured buffers are silently dropped while capture is closed, so native code receives data
     * only between initRecord and closeCapture.
     */
    public static void onClientProcessRecordData(byte[] audioData, int readInfo) {
        if (recordEnable) {
            onProcessRecordData(audioData, readInfo);
        }
    }

    private static native void onProcessRecordData(byte[] audioData, int readInfo);

    public synchronized static void initPlayer(int sampleRate) {
        LoggerNative.info("ClientAudioBridge, initPlayer() sampleRate = " + sampleRate);
        ClientAudioManager.getInstance(mContext).setPlayerSampleRate(sampleRate);
        playEnable = true;
    }

    public static synchronized void closePlay() {
        LoggerNative.info("ClientAudioBridge, closePlay()");
        playEnable = false;
    }

    public static boolean isPlayStart() {
        return ClientAudioManager.getInstance(mContext).isPlaying();
    }

    /**
     * Returns -1 without touching ClientAudioManager while playback is closed; otherwise it
     * returns the manager's result.
     */
    public static int playWithdData(byte[] data, int dataSize) {
        if (!playEnable) {
            return -1;
        }
        return ClientAudioManager.getInstance(mContext).playWithData(data, dataSize);
    }

    public static void reStartJava() {
        LoggerNative.info("ClientAudioBridge, reStartJava()");
        ClientAudioManager.getInstance(mContext).startRecordAndPlayer();
    }

    /**
     * Returns a stream index that callers treat as valid when it is zero or more. The isCall flag
     * selects the input or output side, as used by ClientAudioLowLatencyPlayerImpl.
     */
    public static native int openNative(int sampleRate, int frameSize, int format, int input, int payload_type, int clock_rate, boolean isCall, int streamType);

    public static native int startNative();

    public static native int stopNative();

    public static native void closeNative(int index);

    public static native int getStateNative(int index);
}
