package com.talletia.softda.moa.smallvideo.videorecorder.encoder.listener;

/**
 * Told by the recorder when recording fails; the tag says what failed.
 */
public interface RecorderListener {
    void onRecordError(String tag);
}
