// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core, no registry serves that version):
// the still-capture use case with its result listener; the tree binds it but takes no picture.
package androidx.camera.core;

import android.hardware.Camera;
import android.util.Size;

import java.io.File;

public class ImageCapture extends UseCase {
    public enum CaptureMode { MIN_LATENCY, MAX_QUALITY }

    public enum UseCaseError { UNKNOWN_ERROR, FILE_IO_ERROR }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(UseCaseError useCaseError, String message, Throwable cause);
    }

    private final ImageCaptureConfig config;

    public ImageCapture(ImageCaptureConfig config) {
        this.config = config;
    }

    @Override
    void attach(Camera camera, Size previewSize) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setJpegQuality(config.captureMode == CaptureMode.MAX_QUALITY ? 100 : 85);
        camera.setParameters(parameters);
    }
}
