// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core, no registry serves that version):
// the camera preview goes into a SurfaceTexture that is handed to the listener once the camera opens.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Size;

import java.io.IOException;

public class Preview extends UseCase {
    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;
        private final Size textureSize;

        PreviewOutput(SurfaceTexture surfaceTexture, Size textureSize) {
            this.surfaceTexture = surfaceTexture;
            this.textureSize = textureSize;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        public Size getTextureSize() {
            return textureSize;
        }
    }

    private final PreviewConfig config;
    private OnPreviewOutputUpdateListener listener;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    void attach(Camera camera, Size previewSize) {
        SurfaceTexture texture = new SurfaceTexture(0);
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            return;
        }
        if (listener != null) {
            listener.onUpdated(new PreviewOutput(texture, config.resolution != null ? config.resolution : previewSize));
        }
    }
}
