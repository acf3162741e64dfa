// Stand-in for CameraX alpha's androidx.camera.core.ImageAnalysis (camera-core 1.0.0-alpha, not served):
// holds the analyzer that frames would go to; the stand-in camera delivers none.
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageAnalysis extends UseCase {

    public enum ImageReaderMode { ACQUIRE_LATEST_IMAGE, ACQUIRE_NEXT_IMAGE }

    public interface Analyzer {
        void analyze(@NonNull ImageProxy image, int rotationDegrees);
    }

    private final ImageAnalysisConfig config;
    private Analyzer analyzer;

    public ImageAnalysis(@NonNull ImageAnalysisConfig config) {
        this.config = config;
    }

    public void setAnalyzer(@Nullable Analyzer analyzer) {
        this.analyzer = analyzer;
    }
}
