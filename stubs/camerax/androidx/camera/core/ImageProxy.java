// Stand-in for CameraX alpha's androidx.camera.core.ImageProxy (camera-core 1.0.0-alpha, not served):
// one camera frame: its size and its planes' pixel buffers.
package androidx.camera.core;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public interface ImageProxy {

    interface PlaneProxy {
        @NonNull
        ByteBuffer getBuffer();
    }

    int getWidth();

    int getHeight();

    @NonNull
    PlaneProxy[] getPlanes();
}
