// Stand-in for CameraX alpha's androidx.camera.core.PreviewConfig (camera-core 1.0.0-alpha, not served):
// the preview's wanted aspect ratio and resolution.
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public final class PreviewConfig {

    final Rational targetAspectRatio;
    final Size targetResolution;

    PreviewConfig(Builder builder) {
        targetAspectRatio = builder.targetAspectRatio;
        targetResolution = builder.targetResolution;
    }

    /**
     * Sets only aspect ratio and resolution; CameraX's builder also sets lens facing and target
     * rotation.
     */
    public static final class Builder {
        private Rational targetAspectRatio;
        private Size targetResolution;

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(this);
        }
    }
}
