// Stand-in for the native methods of facerecognize's SystemUtils (the phone's native face library native-lib,
// which its static block loads): answered by FaceEngine; convert turns a bitmap into NV21 bytes.
package device;

import android.graphics.Bitmap;

import cn.com.talletia.facerecognize.util.SystemUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SystemUtils.class)
public class ShadowSystemUtils {

    /** The library is not loaded: these methods stand in for it. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int initEngineJNI(String modelPath, int faceId, int width, int height, int cameraId) {
        FaceEngine.init(modelPath, faceId);
        return 0;
    }

    @Implementation
    protected static int registerJNI(byte[] buffer, int width, int height, int threshold) {
        return FaceEngine.register(buffer, width, height);
    }

    @Implementation
    protected static void releaseEngineJNI() {
        FaceEngine.release();
    }

    @Implementation
    protected static int zteGetRegisterInfo(String path, int userId) {
        return FaceEngine.registered(path, userId);
    }

    @Implementation
    protected static int deleteUser(String path, int userId) {
        return FaceEngine.delete(path, userId);
    }

    /** The bitmap's pixels as NV21: the Y plane, then V and U for each 2x2 block. */
    @Implementation
    protected static void convert(Bitmap bmp, int width, int height, byte[] outBuffer) {
        int[] argb = new int[width * height];
        bmp.getPixels(argb, 0, width, 0, 0, width, height);
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                outBuffer[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0 && uv + 1 < outBuffer.length) {
                    outBuffer[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    outBuffer[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
