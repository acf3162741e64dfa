// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core, no registry serves that version):
// where the analyzer runs (callback handler) and which frames it gets.
package androidx.camera.core;

import android.os.Handler;
import android.util.Rational;
import android.util.Size;

public final class ImageAnalysisConfig {
    final Handler callbackHandler;
    final Rational aspectRatio;
    final Size resolution;
    final ImageAnalysis.ImageReaderMode readerMode;

    private ImageAnalysisConfig(Builder builder) {
        callbackHandler = builder.callbackHandler;
        aspectRatio = builder.aspectRatio;
        resolution = builder.resolution;
        readerMode = builder.readerMode;
    }

    public static final class Builder {
        private Handler callbackHandler;
        private Rational aspectRatio;
        private Size resolution;
        private ImageAnalysis.ImageReaderMode readerMode = ImageAnalysis.ImageReaderMode.ACQUIRE_NEXT_IMAGE;

        public Builder setCallbackHandler(Handler handler) {
            this.callbackHandler = handler;
            return this;
        }

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setImageReaderMode(ImageAnalysis.ImageReaderMode mode) {
            this.readerMode = mode;
            return this;
        }

        public ImageAnalysisConfig build() {
            return new ImageAnalysisConfig(this);
        }
    }
}
