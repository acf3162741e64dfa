// Stand-in for CameraX alpha's androidx.camera.core.ImageCapture (camera-core 1.0.0-alpha, not served):
// the still-capture use case with its capture modes, error kinds and saved-image listener.
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class ImageCapture extends UseCase {

    public enum CaptureMode { MIN_LATENCY, MAX_QUALITY }

    public enum UseCaseError { UNKNOWN_ERROR, FILE_IO_ERROR }

    public interface OnImageSavedListener {
        void onImageSaved(@NonNull File file);

        void onError(@NonNull UseCaseError useCaseError, @NonNull String message, @Nullable Throwable cause);
    }

    private final ImageCaptureConfig config;

    public ImageCapture(@NonNull ImageCaptureConfig config) {
        this.config = config;
    }
}
