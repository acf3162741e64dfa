// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core, no registry serves that version):
// a use case that CameraX binds to the device camera, here the android.hardware.Camera API.
package androidx.camera.core;

import android.hardware.Camera;
import android.util.Size;

public abstract class UseCase {
    /** Called when the camera opens, before its preview starts. */
    abstract void attach(Camera camera, Size previewSize);

    /** Called before the camera closes. */
    void detach(Camera camera) {
    }
}
