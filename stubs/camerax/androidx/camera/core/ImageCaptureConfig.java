// Stand-in for CameraX alpha's androidx.camera.core.ImageCaptureConfig (camera-core 1.0.0-alpha, not
// served): the still capture's wanted aspect ratio and capture mode.
package androidx.camera.core;

import android.util.Rational;

public final class ImageCaptureConfig {

    final Rational targetAspectRatio;
    final ImageCapture.CaptureMode captureMode;

    ImageCaptureConfig(Builder builder) {
        targetAspectRatio = builder.targetAspectRatio;
        captureMode = builder.captureMode;
    }

    /**
     * Sets only aspect ratio and capture mode; CameraX's builder also sets lens facing, flash and
     * rotation.
     */
    public static final class Builder {
        private Rational targetAspectRatio;
        private ImageCapture.CaptureMode captureMode = ImageCapture.CaptureMode.MIN_LATENCY;

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            targetAspectRatio = aspectRatio;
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
