package cn.com.talletia.facerecognize.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.talletia.facerecognize.R;
import cn.com.talletia.facerecognize.decode.DecodeThread;

/**
 * Runs the capture screen's decoding: hands one camera frame at a time to the decode thread and passes its
 * answer (R.id.decode_succeeded / R.id.decode_failed) back to the screen on the main thread.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State { PREVIEW, DECODING, DONE }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;
    private Bitmap decodingFrame;

    public CaptureActivityHandler(CaptureActivity activity, int mode, int threshold) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, mode, threshold);
        decodeThread.start();
        state = State.PREVIEW;
    }

    /**
     * Hands a frame (NV21 bytes, as the camera's analysis gives them, and the same frame as a bitmap) to the
     * decode thread. False while another frame is being decoded or after quit: that frame is skipped.
     */
    public synchronized boolean decode(byte[] data, Bitmap frame) {
        if (state != State.PREVIEW) {
            return false;
        }
        state = State.DECODING;
        decodingFrame = frame;
        Message.obtain(decodeThread.getHandler(), R.id.decode, frame.getWidth(), frame.getHeight(), data).sendToTarget();
        return true;
    }

    /** Takes frames again (after a failed frame or a refused check). */
    public synchronized void restartPreview() {
        if (state != State.DONE) {
            state = State.PREVIEW;
        }
    }

    @Override
    public void handleMessage(Message message) {
        Bitmap frame;
        synchronized (this) {
            if (state == State.DONE) {
                return;
            }
            frame = decodingFrame;
        }
        if (message.what == R.id.decode_succeeded) {
            activity.onFaceDecoded((Integer) message.obj, frame);
        } else if (message.what == R.id.decode_failed) {
            restartPreview();
            activity.onFaceFailed(String.valueOf(message.obj));
        }
    }

    /** Stops the decode thread (it releases the face engine) and drops answers still on their way. */
    public void quitSynchronously() {
        synchronized (this) {
            state = State.DONE;
        }
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
