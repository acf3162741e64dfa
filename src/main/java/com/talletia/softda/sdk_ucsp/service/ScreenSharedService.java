/*
 * Mirrors the screen through a MediaProjection into a 1280x720 ImageReader and feeds each frame to
 * CameraGrabber as packed RGB bytes. onStartCommand stops the service unless UcspManager is
 * connected, and otherwise registers it as the call listener; capture begins when
 * onMediaProjectionGranted supplies a projection. A Handler tick hands each frame to an RxJava io
 * thread, which then reposts the tick. stopSecondaryVideo, also run by onDestroy, ends the loop.
 */
package com.talletia.softda.sdk_ucsp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talletia.softda.sdk_ucsp.intf.MediaProjectionCallback;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.util.UcsLogger;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;

import java.nio.ByteBuffer;

public class ScreenSharedService extends Service implements MediaProjectionCallback {

    /**
     * Delay in ms before the first tick only; later ticks wait as long as the previous capture
     * took.
     */
    private static final int FRAME_INTERVAL = 50;

    private MediaProjection projection;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    /**
     * Volatile because the io worker reads it to decide whether to repost the tick.
     */
    private volatile boolean capturing;

    private Handler handler;

    /**
     * Created once and reused, so removeCallbacks cancels the same Runnable that was posted.
     */
    private Runnable captureRunnable;

    @Override
    public void onCreate() {
        super.onCreate();
        ConfLog.logInfo(ScreenSharedService.class.getSimpleName(), "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConfLog.logInfo(ScreenSharedService.class.getSimpleName(), "onStartCommand");
        if (!UcspManager.getInstance().isConnected()) {
            Log.d(ScreenSharedService.class.getSimpleName(), "screenSharedService onStartCommand");
            stopSelf();
        } else {
            UcspManager.getInstance().setCallListener(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startScreenShare(MediaProjection mediaProjection) {
        UcsLogger.logDebug(ScreenSharedService.class.getSimpleName(), "startScreenShareTask");
        CameraGrabber.startSecCapture();
        setupVirtualDisplay(mediaProjection);
        // Binds to the looper of the thread that first calls startScreenShare, so that thread must
        // have one.
        if (handler == null) {
            handler = new Handler();
        }
        // A restart cancels any pending tick before posting a new one.
        if (captureRunnable != null) {
            handler.removeCallbacks(captureRunnable);
        }
        if (captureRunnable == null) {
            captureRunnable = this::onCaptureTick;
        }
        handler.postDelayed(captureRunnable, FRAME_INTERVAL);
        capturing = true;
    }

    private void onCaptureTick() {
        // The tick only hands captureAndSendFrame to Schedulers.io(); no frame work runs
        // inside the handler callback.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(this::runCaptureOnWorker);
    }

    private void runCaptureOnWorker() {
        captureAndSendFrame();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupVirtualDisplay(MediaProjection mediaProjection) {
        projection = mediaProjection;
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Without a WindowManager the metrics stay zero, so density is 0.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        int density = displayMetrics.densityDpi;
        releaseDisplay();
        // Fixed 1280x720 size regardless of the real screen size; at most 2 images can be acquired
        // at once.
        imageReader = ImageReader.newInstance(1280, 720, PixelFormat.RGBA_8888, 2);
        virtualDisplay = projection.createVirtualDisplay("screen-mirror", 1280, 720, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    /**
     * Synchronized with releaseDisplay, so the reader cannot be closed while a frame is being
     * read.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private synchronized void captureAndSendFrame() {
        // The thread CPU time this capture takes becomes the delay before the next tick.
        long start = SystemClock.currentThreadTimeMillis();
        // May yield null when no new frame is ready; then only the next tick is scheduled.
        Image image = imageReader == null ? null : imageReader.acquireLatestImage();
        Bitmap bitmap = null;
        byte[] data = null;
        int imgWidth = 0;
        int imgHeight = 0;
        if (image != null) {
            long stime = System.currentTimeMillis();
            imgWidth = image.getWidth();
            imgHeight = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Example: width 1280, pixelStride 4 and rowStride 5184 give a rowPadding of 64, so
            // the bitmap is made 1296 wide to take the padded buffer, then cropped to 1280 below.
            int rowPadding = rowStride - pixelStride * imgWidth;
            bitmap = Bitmap.createBitmap(imgWidth + rowPadding / pixelStride, imgHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            data = convertToRgb(rowPadding == 0 ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight));
            Log.i(ScreenSharedService.class.getSimpleName(), " capture time:" + (System.currentTimeMillis() - stime));
            // Closing the image returns it to the reader, which allows only 2 acquired at once.
            image.close();
        }
        try {
            if (data != null) {
                try {
                    // Odd sizes are reported rounded down to even, e.g. 1279x719 becomes 1278x718.
                    CameraGrabber.shareInstance(this.getApplicationContext()).copyShareImgData(data, imgWidth % 2 == 1 ? imgWidth - 1 : imgWidth, imgHeight % 2 == 1 ? imgHeight - 1 : imgHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Because this sits in finally, the repost happens even if a step above throws;
            // clearing capturing ends the loop.
            if (capturing) {
                long spend = SystemClock.currentThreadTimeMillis() - start;
                // A 30 ms capture waits 30 ms before the next tick; negative values become 0.
                handler.postDelayed(captureRunnable, spend < 0 ? 0 : spend);
            }
        }
    }

    /**
     * Bytes 0 to 2 of each pixel are kept in their original order.
     */
    private byte[] convertToRgb(Bitmap bitmap) {
        // Sized to the whole bitmap passed in.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] rgbaArray = byteBuffer.array();
        // 4 bytes per pixel in, 3 out. A 1280x720 bitmap gives 3,686,400 bytes in and 2,764,800
        // bytes out; byte 3 of each pixel is dropped.
        byte[] rgbArray = new byte[rgbaArray.length / 4 * 3];
        // 循环遍历像素点
        for (int i = 0; i < rgbaArray.length / 4; i++) {
            // 获取当前像素点的RGB值
            int r = rgbaArray[i * 4];
            int g = rgbaArray[i * 4 + 1];
            int b = rgbaArray[i * 4 + 2];
            // 将RGBA值转换为RGB值
            rgbArray[i * 3] = (byte) r;
            rgbArray[i * 3 + 1] = (byte) g;
            rgbArray[i * 3 + 2] = (byte) b;
        }
        return rgbArray;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onDestroy() {
        UcsLogger.logDebug(ScreenSharedService.class.getSimpleName(), "onDestroy");
        // Undoes the registration made in onStartCommand.
        UcspManager.getInstance().setCallListener(null);
        stopSecondaryVideo();
        super.onDestroy();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onMediaProjectionGranted(MediaProjection mediaProjection) {
        startScreenShare(mediaProjection);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean stopSecondaryVideo() {
        ConfLog.logInfo(ScreenSharedService.class.getSimpleName(), "stopSecondVideo");
        // Returns true in both branches, so a repeat call does nothing and still reports success.
        if (!capturing) {
            return true;
        }
        // Cleared first so that a worker finishing a frame does not repost the tick.
        capturing = false;
        CameraGrabber.stopSecCapture();
        releaseDisplay();
        if (handler != null) {
            handler.removeCallbacks(captureRunnable);
        }
        if (projection != null) {
            // Stopping the projection ends the capture session.
            projection.stop();
            projection = null;
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private synchronized void releaseDisplay() {
        // Each resource is released once and its field nulled, so later calls skip it and
        // captureAndSendFrame finds a null reader.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
