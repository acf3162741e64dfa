/*
 * Recorder lifecycle: reset parameters, start, stop, release, and query recording state.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

/**
 * Description :   android录音封装
 */
public interface IClientAudioRecord {
    boolean resetRecordParams(RecordParams recordParams);

    boolean start();

    void stop();

    void release();

    boolean isRecording();
}
