package com.talletia.ucsp.vtcoresdk.jni.media;

import android.view.Surface;

/**
 * The native side draws the remote video into the surface given here; null detaches it.
 */
public class VideoPlayer {

    public static native void setSurface(Surface surface);
}
