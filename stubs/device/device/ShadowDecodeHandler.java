// Stand-in for the native methods of facerecognize's DecodeHandler (the phone's native face library
// native-lib): recognition and the live-face check of a frame, answered by FaceEngine.
package device;

import cn.com.talletia.facerecognize.decode.DecodeHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DecodeHandler.class)
public class ShadowDecodeHandler {

    @Implementation
    protected int recognitionJNI(byte[] buffer, int width, int height, int threshold) {
        return FaceEngine.recognise(buffer, width, height);
    }

    @Implementation
    protected int releaseJNI() {
        FaceEngine.release();
        return 0;
    }

    @Implementation
    protected int identifyJNI(byte[] buffer, int width, int height, int threshold) {
        return FaceEngine.identify(buffer, width, height);
    }
}
