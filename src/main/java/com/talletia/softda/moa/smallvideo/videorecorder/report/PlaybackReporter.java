package com.talletia.softda.moa.smallvideo.videorecorder.report;

/**
 * Told by the video player what happened while playing a short video: an error, a seek, and the
 * play status ("0" started, "1" finished).
 */
public interface PlaybackReporter
{
    void reportError(String error);

    void reportSeek();

    void reportStatus(String status);
}
