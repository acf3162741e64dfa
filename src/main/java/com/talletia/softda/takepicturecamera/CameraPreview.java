/*
 * Shows a live camera preview on a SurfaceView and drives the camera from touch. A tap focuses and
 * meters on the touched spot, a two-finger pinch steps the zoom, and a callback from
 * SensorController refocuses on the screen centre. The surface callbacks own the Camera:
 * surfaceCreated opens and configures it through setupCamera, surfaceChanged restarts the preview,
 * and surfaceDestroyed releases it and sets the field to null. The cached parameters object is
 * shared by the focus, zoom and flash methods, and it reaches the hardware only through
 * setParameters. The focusing flag and the controller's suspend/resume keep centre-focus requests
 * from overlapping, and onAutoFocus clears both.
 */
package com.talletia.softda.takepicturecamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.talletia.softda.util.UcsLogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends SurfaceView implements Callback,
        AutoFocusCallback {
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Parameters snapshot last read from the camera. setupCamera and the zoom methods refresh it,
     * while the focus and flash helpers edit it in place and only a later setParameters applies
     * their changes.
     */
    private Parameters parameters;
    /**
     * Display size in pixels from the default display's metrics. It is used to match sizes by
     * aspect ratio and to find the centre-focus point.
     */
    private int screenWidth;
    private int screenHeight;
    private Paint paint;
    private Point centerPoint;
    private int circleRadius;
    /**
     * Set by focusAt before autoFocus is started and cleared in onAutoFocus, so a second centre
     * focus is refused while one is pending.
     */
    private boolean focusing;
    /**
     * 1 means flash off and 0 means flash on. applyFlashMode also turns flash off for any front
     * camera.
     */
    private int flashState = 1;
    /**
     * Chooses which facing setupCamera opens; changeLens flips it.
     */
    private boolean backCamera = true;
    /**
     * Filled in place by Camera.getCameraInfo. After setupCamera finds a match, it describes that
     * camera and feeds both orientation calculations.
     */
    private CameraInfo cameraInfo = new CameraInfo();
    /**
     * Passed as the camera index to getCameraInfo and restartPreview in changeLens.
     */
    private int reservedIntZero = 0;
    private Context context;
    private int reservedIntOne = 1;
    /**
     * Position of the single-finger ACTION_DOWN, used to decide whether the finger moved more than
     * 20 pixels before lifting.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    private boolean touchMoved = false;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Set by any event with more than one pointer and cleared only by the next single-pointer
     * ACTION_UP, so lifting the last finger of a pinch never triggers a tap focus.
     */
    boolean multiTouch = false;
    /**
     * False for one second after changeLens starts; getChangeLenfinish exposes it.
     */
    private boolean changeLenFinished = true;
    /**
     * Created on the constructing thread, so work posted from the focus callback runs on that
     * thread's looper.
     */
    private Handler handler = new Handler();

    private SensorController focusManager;
    private CircleOnCamera focusCircle;

    public CameraPreview(Context context, Camera camera,
                         final CircleOnCamera focusCircle) {
        super(context);
        this.context = context;
        this.camera = camera;
        this.focusCircle = focusCircle;
        initScreenMetrics(context);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleListener());
        Field mya;
        try {
            // Reflection writes 1 into the detector's private mMinSpan field, lowering the finger
            // span it needs before it reports scaling. If the field is not present, the exception
            // is printed and the detector keeps its default.
            mya = mScaleDetector.getClass().getDeclaredField("mMinSpan");
            mya.setAccessible(true);
            mya.set(mScaleDetector, 1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        initScreenMetrics(context);
        initPaint(context);
        focusManager = SensorController.getInstance(context);
        // Each sensor trigger asks for a focus at the screen centre unless the controller is
        // suspended. A focus that starts suspends the controller until onAutoFocus resumes it.
        focusManager.setFocusListener(new SensorController.FocusListener() {

            @Override
            public void onAutoFocus() {
                if (CameraPreview.this.camera != null) {
                    if (!focusManager.isSuspended()) {
                        boolean rt = focusAt(screenWidth / 2,
                                screenHeight / 2);
                        if (rt) {
                            focusManager.suspend();
                        }
                    }
                }
            }
        });
        focusManager.start();
    }

    // 当SurfaceView中的Surface被创建的时候被调用
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            UcsLogger.logDebug("CameraPreview", "surfaceCreated");
            // After surfaceDestroyed the field is null, so a recreated surface reopens the default
            // camera before setupCamera picks one by facing.
            if (camera == null) {
                camera = Camera.open();
            }
            // Configuration comes before setPreviewDisplay and startPreview. setupCamera may close
            // this camera and open another, so the calls below use the field.
            setupCamera(camera, screenWidth, screenHeight);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            focusCircle.resetFocusCircle();
        } catch (IOException e) {
            // When setPreviewDisplay fails, startPreview and the circle reset are skipped and only
            // a debug log remains.
            UcsLogger.logDebug("CameraPreview",
                    "Error setting camera preview: " + e.getMessage());
        }
    }

    // 当Surface的状态（大小和格式）发生变化的时候会调用该函数，在surfaceCreated调用后该函数至少会被调用一次
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // With no surface there is nothing to attach. Otherwise the preview is stopped, rebound to
        // this view's holder and restarted.
        if (holder.getSurface() == null)
            return;
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null guard makes a repeated destroy harmless. Nulling the field after release makes
        // the next surfaceCreated open a camera again.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            focusCircle.resetFocusCircle();
        }
    }

    /**
     * Opens the first camera whose facing matches backCamera; if none matches, the current camera
     * stays open. It then chooses picture and preview sizes close to the screen's aspect and sets
     * full JPEG quality, continuous-picture focus when supported, display orientation and flash.
     * All of these are applied in a single setParameters call at the end.
     */
    private void setupCamera(Camera camera, int width, int height) {
        final int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (backCamera) {
                if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                    switchCamera(i);
                    break;
                }
            } else {
                if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    switchCamera(i);
                    break;
                }
            }
        }

        // switchCamera may have replaced the camera, so read from the field
        parameters = this.camera.getParameters();
        List<Size> pictureSizes = parameters.getSupportedPictureSizes();// 获取所有支持的图片尺寸
        // Screen height over width, e.g. 1920/1080 = 1.778 on a portrait phone. Camera sizes are
        // compared as width over height, so 1920x1080 also scores 1.778.
        float screen_scale = ((float) height / width);
        Size picSize;
        Size preSize;
        picSize = findBestSize(pictureSizes, screen_scale);
        // If no size is at least 720 high, or the list is empty, the result is null and the
        // camera's current picture size is kept.
        if (picSize == null) {
            UcsLogger.logDebug("CameraPreview", "picSize is null");
            picSize = parameters.getPictureSize();
        }
        int w = picSize.width;
        int h = picSize.height;
        parameters.setPictureSize(picSize.width,
                picSize.height);
        List<Size> previewSizes = parameters.getSupportedPreviewSizes();// 获取所有支持的预览尺寸
        preSize = findBestSize(previewSizes, screen_scale);
        // Without a match the preview size stays at the camera's current value.
        if (preSize != null) {
            parameters.setPreviewSize(preSize.width, preSize.height);
        } else {
            UcsLogger.logDebug("CameraPreview", "preSize is null");
        }
        parameters.setJpegQuality(100); // 设置照片质量
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters
                    .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);// 连续对焦模式
        }
        this.camera.cancelAutoFocus();// 取消自动对焦
        // The context must be an Activity; the cast fails otherwise.
        setCameraDisplayOrientation((Activity) context);
        // Flash is written into parameters here so it reaches the camera together with the sizes
        // and focus mode in the setParameters call below.
        applyFlashMode();
        this.camera.setParameters(parameters);
    }

    // 在高度不小于720的尺寸中选出宽高比最接近屏幕比例的一个
    private Size findBestSize(List<Size> sizes, float screen_scale) {
        int minIndex = 0;
        int start = sizes.size() - 1;
        UcsLogger.logDebug("CameraPreview", "screenRatio=" + screen_scale);
        float minDif = Float.MAX_VALUE;
        Size result = null;
        for (int i = start; i >= minIndex; i--) {
            Size s = sizes.get(i);
            float temp = Math.abs(screen_scale - ((float) s.width / s.height));
            if (temp < minDif && s.height >= 720) {
                result = s;
                minDif = temp;
            }
        }

        return result;
    }

    // 初始化屏幕的宽高
    private void initScreenMetrics(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    // AutoFocusCallback
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Success only affects logging; the focus lock is released either way.
        if (success) {
            UcsLogger.logDebug("CameraPreview", "onAutoFocus success="
                    + success);
        }
        // Posted with zero delay to the handler built on the constructing thread, so focusing and
        // the controller's resume change on that thread rather than inside the camera callback.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                focusing = false;
                focusManager.resume();
            }
        }, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events with more than one pointer go only to the scale detector; single-pointer events
        // are tracked as a possible tap.
        int pointerCount = event.getPointerCount();
        if (pointerCount != 1) {
            multiTouch = true;
            mScaleDetector.onTouchEvent(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !multiTouch) {
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchMoved = false;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE && !multiTouch) {
                // Any ACTION_MOVE that leaves the 20-pixel box around the down point marks the
                // gesture as moved, and a moved gesture does not focus on release.
                if ((event.getX() < touchDownX + 20)
                        && (event.getX() > touchDownX - 20)
                        && (event.getY() < touchDownY + 20)
                        && (event.getY() > touchDownY - 20)) {
                } else {
                    touchMoved = true;
                }

            }
            if (event.getAction() == MotionEvent.ACTION_UP && !multiTouch
                    && !touchMoved) {
                UcsLogger.logDebug("CameraPreview",
                        "onTouchEvent,manual focus");
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Scales the touch to the camera's −1000..1000 area space, e.g. a tap at x=270 on
                // a 1080-wide view gives (270/1080)*2000−1000 = −500.
                x = (int) ((event.getX() / this.getWidth()) * 2000) - 1000;
                y = (int) ((event.getY() / this.getHeight()) * 2000) - 1000;
                Rect focusRect = new Rect();
                // The rectangle swaps axes: view y becomes area x, and negated view x becomes area
                // y. Each edge is 100 units from the point and clamped to ±1000. A tap at the
                // top-left, (−1000, −1000), yields left −1000, top 900, right −900, bottom 1000.
                focusRect.left = Math.max(y - 100, -1000);
                focusRect.top = Math.max(-x - 100, -1000);
                focusRect.right = Math.min(y + 100, 1000);
                focusRect.bottom = Math.min(-x + 100, 1000);
                Log.e(String.valueOf(event.getX()), String.valueOf(this.getWidth()));
                Log.e(String.valueOf(event.getY()), String.valueOf(this.getHeight()));
                Log.e(String.valueOf(focusRect.left), String.valueOf(focusRect.top));
                Area focusArea = new Area(focusRect, 1000);
                List<Area> meteringAreas = new ArrayList<Area>();
                List<Area> focusAreas = new ArrayList<Area>();
                // The focus list is filled under the same metering-area count check; with a count
                // of 0, both empty lists are still set.
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    meteringAreas.add(focusArea);
                    focusAreas.add(focusArea);
                }
                // Auto mode replaces continuous focus so the single autoFocus below runs against
                // the touched area.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                parameters.setFocusAreas(focusAreas);
                parameters.setMeteringAreas(meteringAreas);
                // Any exception from the camera is caught with no handling, so the tap has no
                // effect.
                try {
                    camera.cancelAutoFocus();
                    camera.setParameters(parameters);
                    camera.autoFocus(this);
                } catch (Exception e) {
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    && multiTouch) {
                // The release that ends a pinch only resets multiTouch and does not focus.
                multiTouch = false;
            }
        }

        // Every event is consumed so this view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Flips backCamera and restarts the preview; the camera actually opened is chosen by facing
     * inside setupCamera. changeLenFinished stays false for one second afterwards, even when the
     * device reports no cameras.
     */
    public void changeLens(View v) {
        UcsLogger.logDebug("CameraPreview", "changeLenBegin");
        changeLenFinished = false;
        int numberOfCamera = Camera.getNumberOfCameras();
        if (numberOfCamera > 0) {
            // Fills cameraInfo for index 0; setupCamera overwrites it while it searches for the
            // new facing.
            Camera.getCameraInfo(reservedIntZero, cameraInfo);
            if (backCamera) {
                backCamera = false;
                restartPreview(reservedIntZero);
            } else {

                backCamera = true;
                restartPreview(reservedIntZero);

            }
        }
        // A new Handler on the calling thread sets changeLenFinished back to true after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                UcsLogger.logDebug("CameraPreview", "changeLenfinish");
                changeLenFinished = true;

            }
        }, 1000);

    }

    // 获取CameraPreview修改后的Camera对象
    public Camera getmCamera() {
        // Returns the current field, which switchCamera may have replaced and surfaceDestroyed may
        // have set to null.
        return camera;
    }

    // 获取当前相机的类型信息，例如相机前后置
    public CameraInfo getCameraInfo() {
        // Returns the shared instance, which later getCameraInfo calls overwrite in place.
        return cameraInfo;
    }


    public boolean getCameraPosition() {
        return backCamera;
    }

    /**
     * Raises the zoom by size steps, capped at getMaxZoom, and applies it only when the result is
     * above 0; e.g. zoom 28 with max 30 and size 5 gives 30. After a change it requests a centre
     * focus unless the sensor controller is suspended, and suspends the controller when that focus
     * starts.
     */
    public void zoomOut(int size) {
        parameters = camera.getParameters();
        boolean ok = parameters.isZoomSupported();
        if (!ok) {
            return;
        }
        int zoom = Math.min(parameters.getZoom() + size, parameters.getMaxZoom());
        if (zoom > 0 && zoom <= parameters.getMaxZoom()) {
            UcsLogger.logDebug("CameraPreview", "zoomOut");
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
            if (!focusManager.isSuspended()) {
                boolean rt = focusAt(screenWidth / 2, screenHeight / 2);
                if (rt) {
                    focusManager.suspend();
                }
            }
        }

    }

    /**
     * Lowers the zoom by size steps and applies it only when the result stays within 0..max. For
     * example, zoom 3 with size 5 gives −2, which is ignored rather than clamped. The centre-focus
     * follow-up matches zoomOut.
     */
    public void zoomIn(int size) {
        parameters = camera.getParameters();

        boolean ok = parameters.isZoomSupported();
        if (!ok) {
            return;
        }
        int zoom = parameters.getZoom() - size;
        if (zoom >= 0 && zoom <= parameters.getMaxZoom()) {
            UcsLogger.logDebug("CameraPreview", "zoomIn");
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
            if (!focusManager.isSuspended()) {
                boolean rt = focusAt(screenWidth / 2, screenHeight / 2);
                if (rt) {
                    focusManager.suspend();
                }
            }
        }
    }

    // 初始化画笔
    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        centerPoint = new Point(screenWidth / 2, screenHeight / 2);
        // A tenth of the screen width, e.g. 108 px on a 1080-wide screen.
        circleRadius = (int) (screenWidth / 10.0f);
    }

    /**
     * Starts a single autofocus at a screen point and returns true only when autoFocus was issued.
     * A null camera or a pending focus returns false. If setParameters or autoFocus throws,
     * focusing is cleared and false is returned.
     */
    private boolean focusAt(int x, int y) {
        if (camera != null && !focusing) {
            focusing = true;
            setFocusArea(x, y);
            parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);// 自动对焦
            // Cancelling first stops any focus already running before the new mode and areas are
            // applied.
            camera.cancelAutoFocus();
            try {
                camera.setParameters(parameters);
                camera.autoFocus(this);
            } catch (Exception e) {
                e.printStackTrace();
                focusing = false;
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Maps a 200-pixel box around (x, y) from screen pixels to the −1000..1000 area space, keeping
     * the axes, and clamps each edge. The result becomes both the focus and the metering area, and
     * nothing changes if the camera allows no metering areas. On a 1080x1920 screen the centre
     * (540, 960) gives left −186, top −105, right 185, bottom 104, with integer division
     * truncating.
     */
    private void setFocusArea(int x, int y) {
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Area> areas = new ArrayList<Area>();
            Rect rect = new Rect(x - 100, y - 100, x + 100, y + 100);
            int left = rect.left * 2000 / screenWidth - 1000;
            int top = rect.top * 2000 / screenHeight - 1000;
            int right = rect.right * 2000 / screenWidth - 1000;
            int bottom = rect.bottom * 2000 / screenHeight - 1000;
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;
            Rect rectFocus = new Rect(left, top, right, bottom);
            areas.add(new Area(rectFocus, 1000));
            parameters.setMeteringAreas(areas);
            parameters.setFocusAreas(areas);
        }
    }

    /**
     * For the back camera only, flips flashState and writes the matching mode through a fresh
     * parameter read. The switch to on also calls startPreview.
     */
    public void toggleFlash() {
        if (backCamera) {
            if (flashState == 1) {
                flashState = 0;
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                camera.setParameters(p);
                camera.startPreview();
            } else {
                flashState = 1;
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
            }
        }
    }

    /**
     * Stops and releases the current camera before opening the one at newCameraIndex; the field
     * must be non-null on entry.
     */
    public void switchCamera(int newCameraIndex) {
        camera.stopPreview();// 停掉原来摄像头的预览
        camera.release();// 释放资源
        camera = null;// 取消原来摄像头
        camera = Camera.open(newCameraIndex);// 打开当前选中的摄像头
    }

    /**
     * Reconfigures through setupCamera, rebinds the camera to this view's holder and starts the
     * preview. The flash mode that reaches the camera is the one written by setupCamera's own
     * applyFlashMode, after it reads fresh parameters.
     */
    public void restartPreview(int newCameraIndex) {
        applyFlashMode();
        setupCamera(camera, screenWidth, screenHeight);

        try {
            camera.setPreviewDisplay(surfaceHolder);// 通过surfaceview显示取景画面
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();

    }

    /**
     * Writes flash off into the cached parameters for flashState 1 or any front camera. For
     * flashState 0 on the back camera it writes flash on and calls startPreview. The mode takes
     * effect only at a later setParameters.
     */
    public void applyFlashMode() {
        if (flashState == 1 || !backCamera) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else if (flashState == 0) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            camera.startPreview();
        }
    }

    /**
     * For the back camera only, marks the flash on and applies FLASH_MODE_ON at once.
     */
    public void turnOnFlash() {
        if (backCamera) {
            flashState = 0;
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            camera.setParameters(p);
        }

    }

    public int getFlashState() {
        return flashState;
    }

    /**
     * Turns changes in finger span into zoom steps. span is the last span seen, t is the span at
     * the last applied step, and each 20 pixels of difference from t is one step. Starting at 300,
     * a span of 345 gives (345−300)/20 = 2, so zoomOut(2) runs and t becomes 345. A following 355
     * gives 0 steps and t stays, so small moves add up until they reach a full step.
     */
    class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        float span = 0;
        float t = 0;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float _span = detector.getCurrentSpan();
            if (detector.getCurrentSpan() > span) {
                int a = (int) ((detector.getCurrentSpan() - t) / 20);
                zoomOut((int) ((detector.getCurrentSpan() - t) / 20));
                if (a >= 1) {
                    t = _span;
                }
            } else if (detector.getCurrentSpan() < span) {

                int a = (int) ((t - detector.getCurrentSpan()) / 20);
                zoomIn((int) ((t - detector.getCurrentSpan()) / 20));
                if (a >= 1) {
                    t = _span;
                }
            }
            span = _span;
            // Returning false leaves the detector accumulating its scale factor from the gesture
            // start; only the span values are read here.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Both anchors start at the initial span so the first onScale measures from it.
            span = detector.getCurrentSpan();
            t = detector.getCurrentSpan();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }

    }

    /**
     * Converts the display rotation to degrees and combines it with the sensor orientation in
     * cameraInfo; a front camera's result is mirrored with (360 − x) % 360. At rotation 0, a front
     * sensor at 270 gives 270 and then 90, and a back sensor at 90 gives 90. cameraInfo must
     * describe the open camera, as it does when setupCamera calls this.
     */
    public void setCameraDisplayOrientation(Activity activity) {
        int result;
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Adding 360 before the modulo keeps the result non-negative, e.g. sensor 90 at
            // rotation 270 gives (90−270+360)%360 = 180.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Computes the same angle as setCameraDisplayOrientation without touching the camera, and
     * falls back to 90 if anything throws.
     */
    public int getPreviewOrientation(Activity activity) {

        try {
            Camera.CameraInfo info = cameraInfo;
            int rotation = activity.getWindowManager().getDefaultDisplay()
                    .getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result);
                result = (result) % 360;
            } else { // back-facing
                result = (info.orientation - degrees + 360) % 360;
            }
            return result;
        } catch (Exception e) {
            return 90;
        }

    }

    public boolean getChangeLenfinish() {
        return changeLenFinished;
    }
}
