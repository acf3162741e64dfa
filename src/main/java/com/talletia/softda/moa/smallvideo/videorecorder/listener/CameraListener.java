package com.talletia.softda.moa.smallvideo.videorecorder.listener;

/**
 * Told by the recorder when the camera's preview size changes, so the view can keep the
 * preview's aspect ratio.
 */
public interface CameraListener {
    void onPreviewSizeChanged(int width, int height);
}
