// Stand-in for CameraX alpha's androidx.camera.core.UseCase (camera-core 1.0.0-alpha, not served):
// something bound to the camera; it is told when the bound camera opens and closes.
package androidx.camera.core;

public abstract class UseCase {

    void onCameraOpened() {
    }

    void onCameraClosed() {
    }
}
