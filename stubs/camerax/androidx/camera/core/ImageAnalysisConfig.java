// Stand-in for CameraX alpha's androidx.camera.core.ImageAnalysisConfig (camera-core 1.0.0-alpha, not
// served): the analysis's callback handler, wanted aspect ratio, resolution and image reader mode.
package androidx.camera.core;

import android.os.Handler;
import android.util.Rational;
import android.util.Size;

public final class ImageAnalysisConfig {

    final Handler callbackHandler;
    final Rational targetAspectRatio;
    final Size targetResolution;
    final ImageAnalysis.ImageReaderMode imageReaderMode;

    ImageAnalysisConfig(Builder builder) {
        callbackHandler = builder.callbackHandler;
        targetAspectRatio = builder.targetAspectRatio;
        targetResolution = builder.targetResolution;
        imageReaderMode = builder.imageReaderMode;
    }

    /**
     * The library's builder also sets lens facing, target rotation and image queue depth; this
     * stub's builder has only these four settings.
     */
    public static final class Builder {
        private Handler callbackHandler;
        private Rational targetAspectRatio;
        private Size targetResolution;
        private ImageAnalysis.ImageReaderMode imageReaderMode = ImageAnalysis.ImageReaderMode.ACQUIRE_NEXT_IMAGE;

        public Builder setCallbackHandler(Handler handler) {
            callbackHandler = handler;
            return this;
        }

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Builder setImageReaderMode(ImageAnalysis.ImageReaderMode mode) {
            imageReaderMode = mode;
            return this;
        }

        public ImageAnalysisConfig build() {
            return new ImageAnalysisConfig(this);
        }
    }
}
