// Stand-in for CameraX 1.0.0-alpha (androidx.camera:camera-core, no registry serves that version):
// hands the camera's preview frames (NV21, seen as YUV_420_888 planes with interleaved chroma, as
// devices deliver them) to the analyzer on the callback handler. With ACQUIRE_LATEST_IMAGE, frames
// that arrive while the analyzer is busy are dropped.
package androidx.camera.core;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import java.nio.ByteBuffer;

public class ImageAnalysis extends UseCase {
    public enum ImageReaderMode { ACQUIRE_LATEST_IMAGE, ACQUIRE_NEXT_IMAGE }

    public interface Analyzer {
        void analyze(ImageProxy image, int rotationDegrees);
    }

    private final ImageAnalysisConfig config;
    private Analyzer analyzer;
    private volatile boolean busy;

    public ImageAnalysis(ImageAnalysisConfig config) {
        this.config = config;
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    void attach(Camera camera, final Size previewSize) {
        final Handler handler = config.callbackHandler != null ? config.callbackHandler : new Handler(Looper.getMainLooper());
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                if (analyzer == null || (busy && config.readerMode == ImageReaderMode.ACQUIRE_LATEST_IMAGE)) {
                    return;
                }
                busy = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            analyzer.analyze(new Nv21Image(data, previewSize.getWidth(), previewSize.getHeight()), 0);
                        } finally {
                            busy = false;
                        }
                    }
                });
            }
        });
    }

    @Override
    void detach(Camera camera) {
        camera.setPreviewCallback(null);
    }

    private static final class Nv21Image implements ImageProxy {
        private final PlaneProxy[] planes;
        private final int width;
        private final int height;

        Nv21Image(byte[] data, int width, int height) {
            this.width = width;
            this.height = height;
            int ySize = width * height;
            int chroma = Math.max(data.length - ySize - 1, 0);
            planes = new PlaneProxy[] {
                plane(ByteBuffer.wrap(data, 0, ySize)),
                plane(ByteBuffer.wrap(data, Math.min(ySize + 1, data.length), chroma)),
                plane(ByteBuffer.wrap(data, Math.min(ySize, data.length), chroma)),
            };
        }

        private static PlaneProxy plane(final ByteBuffer buffer) {
            final ByteBuffer slice = buffer.slice();
            return new PlaneProxy() {
                @Override
                public ByteBuffer getBuffer() {
                    return slice;
                }
            };
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }
}
