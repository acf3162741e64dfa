// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core, no registry serves that version):
// the capture's aspect ratio and quality mode.
package androidx.camera.core;

import android.util.Rational;

public final class ImageCaptureConfig {
    final Rational aspectRatio;
    final ImageCapture.CaptureMode captureMode;

    private ImageCaptureConfig(Builder builder) {
        aspectRatio = builder.aspectRatio;
        captureMode = builder.captureMode;
    }

    public static final class Builder {
        private Rational aspectRatio;
        private ImageCapture.CaptureMode captureMode = ImageCapture.CaptureMode.MIN_LATENCY;

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig(this);
        }
    }
}
