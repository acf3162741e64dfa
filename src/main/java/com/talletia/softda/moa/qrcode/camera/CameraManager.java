package com.talletia.softda.moa.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The scan screen's camera: opens it on the preview surface, hands single preview frames and
 * auto-focus results to a handler, and gives the framing rectangle the viewfinder draws and the
 * decoder reads. One instance, made by {@link #init(Context)}.
 */
public final class CameraManager
{
    private static final int MIN_FRAME_SIZE = 240;

    private static final int MAX_FRAME_SIZE = 720;

    private static CameraManager cameraManager;

    private final Context context;

    private Camera camera;

    private Rect framingRect;

    private Rect framingRectInPreview;

    private Point previewSize;

    private boolean previewing;

    private Handler previewHandler;

    private int previewMessage;

    private Handler autoFocusHandler;

    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam)
        {
            // One frame per request: the handler asks again when it wants the next one.
            cam.setPreviewCallback(null);
            Handler handler = previewHandler;
            if (handler != null && previewSize != null)
            {
                Message.obtain(handler, previewMessage, previewSize.x, previewSize.y, data)
                    .sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean success, Camera cam)
        {
            Handler handler = autoFocusHandler;
            if (handler != null)
            {
                // The next focus is asked a little later, so the lens doesn't hunt all the time.
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), 1500L);
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context)
    {
        if (cameraManager == null)
        {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get()
    {
        return cameraManager;
    }

    public static CameraManager getInstance()
    {
        return cameraManager;
    }

    private CameraManager(Context context)
    {
        this.context = context;
    }

    /**
     * Opens the camera and shows its preview on the surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException
    {
        if (camera == null)
        {
            camera = Camera.open();
            if (camera == null)
            {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            previewSize = size != null ? new Point(size.width, size.height) : screenSize();
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver()
    {
        if (camera != null)
        {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview()
    {
        if (camera != null && !previewing)
        {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview()
    {
        if (camera != null && previewing)
        {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * Asks for one preview frame: it comes to the handler as the message (arg1 width, arg2 height,
     * obj the YUV bytes).
     */
    public void requestPreviewFrame(Handler handler, int message)
    {
        if (camera != null && previewing)
        {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message)
    {
        if (camera != null && previewing)
        {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try
            {
                camera.autoFocus(autoFocusCallback);
            }
            catch (RuntimeException e)
            {
                // A camera without auto focus: scanning goes on unfocused.
                autoFocusHandler = null;
            }
        }
    }

    /**
     * The square in the middle of the screen where the code is to be held; null before the camera
     * is open.
     */
    public Rect getFramingRect()
    {
        if (framingRect == null)
        {
            if (camera == null)
            {
                return null;
            }
            Point screen = screenSize();
            int side = Math.min(screen.x, screen.y) * 3 / 4;
            side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rectangle in preview coordinates (the preview is turned 90 degrees to the screen).
     */
    private Rect getFramingRectInPreview()
    {
        if (framingRectInPreview == null)
        {
            Rect frame = getFramingRect();
            if (frame == null || previewSize == null)
            {
                return null;
            }
            Point screen = screenSize();
            Rect rect = new Rect(frame);
            rect.left = frame.left * previewSize.y / screen.x;
            rect.right = frame.right * previewSize.y / screen.x;
            rect.top = frame.top * previewSize.x / screen.y;
            rect.bottom = frame.bottom * previewSize.x / screen.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The part of a preview frame inside the framing rectangle, for the decoder.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
    {
        Rect rect = getFramingRectInPreview();
        if (rect == null || rect.right > width || rect.bottom > height)
        {
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
            rect.width(), rect.height(), false);
    }

    private Point screenSize()
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
