// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core, no registry serves that version):
// one YUV_420_888 camera frame: planes Y, U, V.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy {
    interface PlaneProxy {
        ByteBuffer getBuffer();
    }

    PlaneProxy[] getPlanes();

    int getWidth();

    int getHeight();
}
