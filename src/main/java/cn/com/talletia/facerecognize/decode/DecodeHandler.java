/*
 * Runs the face engine over camera frames on a worker looper and reports each outcome to
 * CaptureActivityHandler. Each R.id.decode message carries one frame, and mode picks the single
 * native call made for it: 0 register, 1 recognition, 2 identify. threshold goes to that call
 * unchanged. The result is sent back as R.id.decode_failed with a colon-joined string, or as
 * R.id.decode_succeeded with an Integer. R.id.quit releases the native engine and stops this
 * thread's looper.
 */
package cn.com.talletia.facerecognize.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.talletia.facerecognize.R;
import cn.com.talletia.facerecognize.activity.CaptureActivityHandler;
import cn.com.talletia.facerecognize.util.SystemUtils;

public class DecodeHandler extends Handler {
    private final String TAG = "DecodeHandler";
    private CaptureActivityHandler captureHandler;
    private int mode;//0表示录入 1表示识别
    private int threshold;
    /**
     * Cleared on quit, so frames still queued behind the quit message are dropped and never reach
     * the released engine.
     */
    private boolean running = true;

    public DecodeHandler(CaptureActivityHandler captureHandler, int mode, int threshold) {
        this.captureHandler = captureHandler;
        this.mode = mode;
        this.threshold = threshold;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            // obj holds the frame bytes, arg1 its width and arg2 its height.
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            // The engine is released on this same thread before the looper stops.
            // Looper.myLooper() is the looper this handler runs on, so quitting it ends
            // DecodeThread.run.
            releaseJNI();
            running = false;
            Looper.myLooper().quit();
        }
    }

    /**
     * 解码帧
     *
     * @param data
     * @param width
     * @param height
     */
    private void decodeFrame(byte[] data, int width, int height) {//下标0：注册 下标1：人脸识别 下标2：真实人脸鉴定

        // These defaults make the two calls not made for the current mode drop out of the failure
        // test, so the test depends only on the call that was made.
        int identifyResult = -1;
        int recognitionResult = 0;
        int registerResult = -1;

        switch (mode) {
            case 0:
                registerResult = SystemUtils.registerJNI(data, width, height, threshold);
                break;
            case 1:
                recognitionResult = recognitionJNI(data, width, height, threshold);
                break;
            case 2:
                identifyResult = identifyJNI(data, width, height, threshold);
                break;
            default:
                Log.i(TAG, "unknown case");

        }

        // A frame fails when the call made returned its failure value: -1 in mode 0, 0 in mode 1,
        // nonzero in mode 2. An unknown mode keeps every default and also fails. Example: mode 2
        // returning 0 skips this branch and is reported as success with 0.
        if (registerResult == -1 && identifyResult != 0 && recognitionResult == 0) {

            // 失败回调
            if (captureHandler != null) {
                // The payload is mode:register:recognition:identify, so a failed recognition sends
                // "1:-1:0:-1".
                Message message = Message.obtain(captureHandler, R.id.decode_failed,
                        (mode + ":" + registerResult + ":" + recognitionResult + ":" + identifyResult));
                message.sendToTarget();
            }
        } else {// 回调
            if (captureHandler != null) {
                // Only the active mode's result is sent, boxed as an Integer.
                Message message = Message.obtain(captureHandler, R.id.decode_succeeded,
                        mode == 1 ? recognitionResult : (mode == 2 ? identifyResult : registerResult));
                message.sendToTarget();
            }
        }
    }

    /**
     * 人脸识别，void * 表示 java byte类型指针
     * jint width, jint height 人脸宽高
     */
    public native int recognitionJNI(byte[] buffer, int width, int height, int threshold);

    /**
     * JNI ，回收人脸引擎内存资源
     */
    public native int releaseJNI();

    /**
     * 真实人脸鉴定
     * jint width, jint height 人脸宽高
     */
    public native int identifyJNI(byte[] buffer, int width, int height, int threshold);
}
