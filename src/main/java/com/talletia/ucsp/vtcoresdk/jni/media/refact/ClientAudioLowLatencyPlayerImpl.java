/*
 * Implements the player over two native streams, one input and one output, opened through
 * ClientAudioBridge. start closes any streams it holds, opens the input stream and then the output
 * stream with retries, and calls startNative. isPlaying asks native code for the state of the
 * output stream. No audio bytes pass through writeAudioData. mPlayLock guards the two stream
 * indices, so opening and closing never interleave.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

public class ClientAudioLowLatencyPlayerImpl implements IClientAudioPlayer {
    private final static String TAG = "ClientAudioLowLatencyPlayerImpl, ";
    private PlayerParams mPlayerParams;
    private volatile boolean isPlaying;
    private int streamIndex_OutPut = -1;
    /**
     * Field initializers run in order, so this starts at -1, the same sentinel closeStream uses
     * for "not open".
     */
    private int streamIndex_Input = streamIndex_OutPut;
    private final Object mPlayLock = new Object();

    public ClientAudioLowLatencyPlayerImpl(PlayerParams mPlayerParams) {
        this.mPlayerParams = PlayerParams.obtain(mPlayerParams);
        initPlayer(mPlayerParams);
    }

    @Override
    public int writeAudioData(byte[] data, int size) {
        return size;
    }

    @Override
    public boolean resetPlayerParams(PlayerParams playerParams) {
        isPlaying = false;
        this.mPlayerParams = PlayerParams.obtain(playerParams);
        return initPlayer(playerParams);
    }

    private boolean initPlayer(PlayerParams playerParams) {
        return true;
    }

    @Override
    public boolean start() {
        closeStream();
        boolean openStreamSucceed = openStream();
        boolean startNativeSuccess = ClientAudioBridge.startNative() == 0;
        if (openStreamSucceed && startNativeSuccess) {
            LoggerNative.info(TAG + "start()  succeed !");
            isPlaying = true;
            return true;
        } else {
            LoggerNative.info(TAG + "start()  failed !");
            isPlaying = false;
            return false;
        }
    }

    @Override
    public void stop() {
        // Stops native playback but keeps both stream indices open; only release or a later start
        // closes them.
        isPlaying = false;
        ClientAudioBridge.stopNative();
    }

    @Override
    public void release() {
        isPlaying = false;
        closeStream();
    }

    @Override
    public boolean isPlaying() {
        isPlaying = false;
        int errorCode = ClientAudioBridge.getStateNative(streamIndex_OutPut);
        if (errorCode == 0) {
            isPlaying = true;
            return true;
        } else {
            LoggerNative.info(TAG + "isPlaying() errorcode " + errorCode);
            return false;
        }
    }

    public boolean openStream() {
        // The same value is passed as both the frame size and the format argument to openNative.
        int FRAME_SIZE = 1;

        //根据播放类型选择底层流类型
        final int Original_streamType = mPlayerParams.streamType;
        final int streamType;
        // A streamType of 0 maps to native stream type 2, and any other value maps to 13.
        if (Original_streamType == 0) {
            streamType = 2;
        } else {
            streamType = 13;
        }
        //获取音频输入源
        int audioSource = mPlayerParams.audioSource;

        synchronized (mPlayLock) {
            //获得输入的流
            final int MaxTryTimes = 10;
            streamIndex_Input = -1;
            // Tries up to 10 times with no delay between attempts, and stops at the first index
            // that is zero or more.
            for (int i = 0; i < MaxTryTimes; i++) {
                streamIndex_Input = ClientAudioBridge.openNative(mPlayerParams.sampleRateInHz, FRAME_SIZE,
                        FRAME_SIZE, audioSource, -1, -1, true, streamType);
                if (streamIndex_Input >= 0)
                    break;
            }
            // On failure, the output stream is not attempted and streamIndex_Input stays -1.
            if (streamIndex_Input < 0) {
                LoggerNative.info(TAG + "start() input stream failed!");
                return false;
            }

            //获得输出的流
            streamIndex_OutPut = -1;
            for (int i = 0; i < MaxTryTimes; i++) {
                streamIndex_OutPut = ClientAudioBridge.openNative(mPlayerParams.sampleRateInHz, FRAME_SIZE,
                        FRAME_SIZE, audioSource, -1, -1, false, streamType);
                if (streamIndex_OutPut >= 0)
                    break;
            }
            // The input stream opened above stays open with its index held; the next closeStream
            // releases it.
            if (streamIndex_OutPut < 0) {
                LoggerNative.info(TAG + "start() output stream failed!");
                return false;
            }

            LoggerNative.info(TAG + "start() two stream open succeed! streamIndex_Input="
                    + streamIndex_Input + " streamIndex_OutPut=" + streamIndex_OutPut);
            return true;
        }
    }

    /**
     * Closes output before input and resets each index to -1, so calling this again, or before any
     * open, does nothing.
     */
    public void closeStream() {
        synchronized (mPlayLock) {
            if (streamIndex_OutPut >= 0) {
                LoggerNative.info(TAG + " close output streamindex = " + streamIndex_OutPut);
                ClientAudioBridge.closeNative(streamIndex_OutPut);
                streamIndex_OutPut = -1;
            }
            if (streamIndex_Input >= 0) {
                LoggerNative.info(TAG + " close input streamindex = " + streamIndex_Input);
                ClientAudioBridge.closeNative(streamIndex_Input);
                streamIndex_Input = -1;
            }
        }
    }
}
