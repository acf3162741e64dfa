package com.talletia.softda.moa.smallvideo.videorecorder.render.frame;

/**
 * Given each camera preview frame (NV21) while the recorder previews.
 */
public interface FrameListener
{
    void onFrame(byte[] nv21, int width, int height);
}
