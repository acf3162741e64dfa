/*
 * Runs a DecodeHandler on its own background thread and lets callers on other threads fetch that
 * handler to post frames to, once it exists.
 */
package cn.com.talletia.facerecognize.decode;

import android.os.Handler;
import android.os.Looper;

import cn.com.talletia.facerecognize.activity.CaptureActivityHandler;

import java.util.concurrent.CountDownLatch;

public class DecodeThread extends Thread {

	private final CaptureActivityHandler activityHandler;
	private final CountDownLatch handlerReady;
    private Handler handler;
    private int mode;
    private int threshold;

    public DecodeThread(CaptureActivityHandler activityHandler,int mode,int threshold) {
        this.activityHandler = activityHandler;
        this.mode = mode;
        this.threshold = threshold;
        handlerReady = new CountDownLatch(1);
    }

    public Handler getHandler() {
        try {
            // Blocks the caller until run has created the handler.
            handlerReady.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper has to exist before the handler is built, because DecodeHandler binds to the
        // current thread's looper.
        Looper.prepare();
        handler = new DecodeHandler(activityHandler,mode,threshold);
        // Counted down before loop(), because loop() blocks until the quit message stops the
        // looper.
        handlerReady.countDown();
        Looper.loop();
    }

}
