// Stand-in for CameraX alpha's androidx.camera.core.Preview (camera-core 1.0.0-alpha, not served): when
// the camera opens, the preview makes a SurfaceTexture of the target resolution (640x480 if none) and
// hands it to its output listener on the main thread; it releases it when the camera closes. No frames
// are ever drawn into it.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Preview extends UseCase {

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(@NonNull PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;

        PreviewOutput(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        @NonNull
        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }

    private final PreviewConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreviewOutputUpdateListener listener;
    private PreviewOutput output;

    public Preview(@NonNull PreviewConfig config) {
        this.config = config;
    }

    public void setOnPreviewOutputUpdateListener(@Nullable OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
        if (listener != null && output != null) {
            deliver(output);
        }
    }

    @Override
    void onCameraOpened() {
        Size size = config.targetResolution != null ? config.targetResolution : new Size(640, 480);
        SurfaceTexture texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        output = new PreviewOutput(texture);
        if (listener != null) {
            deliver(output);
        }
    }

    @Override
    void onCameraClosed() {
        if (output != null) {
            output.getSurfaceTexture().release();
            output = null;
        }
    }

    private void deliver(final PreviewOutput out) {
        final OnPreviewOutputUpdateListener l = listener;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            l.onUpdated(out);
        } else {
            mainHandler.post(() -> l.onUpdated(out));
        }
    }
}
