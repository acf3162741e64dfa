/*
 * Single-method callback that receives a granted MediaProjection instance.
 */
package com.talletia.softda.sdk_ucsp.intf;

import android.media.projection.MediaProjection;

public interface MediaProjectionCallback {
    void onMediaProjectionGranted(MediaProjection mediaProjection);
}
