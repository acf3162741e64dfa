package com.talletia.ucsp.vtcoresdk.jni.media.refact;

/**
 * Description :   android放音封装
 */
public interface IClientAudioPlayer {
    /**
     * Rebuilds only when the params differ; false means the rebuild failed.
     */
    boolean resetPlayerParams(PlayerParams playerParams);

    boolean start();

    void stop();

    void release();

    boolean isPlaying();

    /**
     * Returns the number of bytes taken, or -1 when nothing was played.
     */
    int writeAudioData(byte[] data, int size);
}
