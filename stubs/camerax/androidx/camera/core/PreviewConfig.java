// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core, no registry serves that version):
// the preview's wished aspect ratio and resolution.
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public final class PreviewConfig {
    final Rational aspectRatio;
    final Size resolution;

    private PreviewConfig(Builder builder) {
        aspectRatio = builder.aspectRatio;
        resolution = builder.resolution;
    }

    public static final class Builder {
        private Rational aspectRatio;
        private Size resolution;

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(this);
        }
    }
}
