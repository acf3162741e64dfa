/*
 * Captures video through the android.hardware.Camera API and passes frames, plus substitute
 * images, to native code. Most state is static and shared by the single instance. openCamera picks
 * a device and negotiates preview size, frame rate and format in setCameraParameters. startCamera
 * then attaches the preview callback and a display surface, and each frame goes from
 * VideoPreviewCallback to mCameraDataProcessor. Two timers run beside the camera: one sends a
 * stored no-camera image while no live frames arrive, the other resends a copied shared image
 * every 200 ms. Calls go open, start, stop, close; the constructor must run first because it
 * creates mLock.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Almost every field is static, so all callers share one camera, one preview buffer and one set of
 * measured sizes. Only the pinch distance, the camera-off flag and the size listener belong to an
 * instance.
 */
public class CameraGrabber {
    private static final String TAG = "[CameraGrabber]";
    public static final int CAMERA_NONE = -1;
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;
    public static final int MAX_IMAGE_WIDTH = 1920;
    public static final int MAX_IMAGE_HEIGHT = 1080;

    /**
     * Format codes passed to native code as the mode argument. setPreviewFormats yields
     * YUV_TYPE_NV21 or YUV_TYPE_DEFAULT, no-camera images go out as NV21, and shared images go out
     * as RGB_TYPE_888.
     */
    private static final int YUV_TYPE_DEFAULT = 0;
    private static final int YUV_TYPE_YV12 = 1;
    private static final int YUV_TYPE_NV12 = 2;
    private static final int YUV_TYPE_NV21 = 3;
    private static final int RGB_TYPE_888 = 4;
    /**
     * Guards the no-camera image bytes and their size between the setters and the media timer
     * task. Unlike the other locks it is final and exists from class load.
     */
    private static final Object mNoImgLock = new Object();

    /**
     * mLock serializes opening, starting, stopping, closing and surface changes. It and the two
     * send locks are assigned only by the constructor, so a synchronized block on them throws
     * NullPointerException until an instance exists.
     */
    private static Object mLock = null;
    private static Object mSendLock = null;

    private static Object mSendShareImageLock = null;
    private static CameraGrabber mInstance = null;
    /**
     * The open device, or null when closed. The public openCamera refuses to run while this is
     * non-null.
     */
    public static Camera mCamera = null;
    private static Camera.Parameters mCamera_Para = null;
    /**
     * Raw bytes of the no-camera image exactly as read from its stream; the media timer sends them
     * unchanged.
     */
    private static byte[] buffer = null;
    /**
     * Allocated once at 1920*1080*3 bytes and reused for every shared image. It is dropped only by
     * cancelSecTimer.
     */
    private static byte[] sharedImageBuffer = null;
    private static Context mContext = null;
    /**
     * Camera index for the next open; -1 asks openCamera to prefer a front-facing camera.
     * openCamera reduces the value modulo the camera count, which lets changeFBCamera step past
     * the last index.
     */
    public static int mCameraNumber = -1;
    private static SurfaceHolder mSurfaceHolder = null;
    private static SurfaceTexture mSurfaceTexture = null;
    private static int mCameraCount = 0;
    //true if camera start
    private static volatile boolean isStarted = false;
    /**
     * These hold the requested size until setCameraParameters replaces them with the size the
     * parameters actually hold. Preview buffers are sized from them as width*height*3/2, the byte
     * count of one NV21 frame.
     */
    private static int mWidth;
    private static int mHeight;
    private static int mFrameRate;
    /**
     * Display orientation in degrees, applied on open and by setPriviewRotation, and sent along
     * with every frame.
     */
    public static int mRotation;
    private static int mOutputFormat;

    /**
     * Becomes true at the first preview or magic-filter frame after start. While it is false, the
     * media timer keeps sending the no-camera image.
     */
    private static boolean mIsCameraOpen = false;

    /**
     * Set by copyShareImgData and cleared by stopSecCapture; the secondary timer sends only while
     * it is true.
     */
    private static boolean mIsSendSharedImage = false;

    private static VideoPreviewCallback mPreviewCallback = null;
    /**
     * The single callback buffer, re-offered to the camera after each frame.
     */
    private static byte[] mPreviewBuffer;

    /**
     * Wall-clock time of the last preview frame, or -1 before any frame. The media timer treats a
     * gap of 150 ms or more as no live frames.
     */
    private static long mLastFlameTime = -1;
    private static Timer mMediaTimer = null;
    private static Timer mSecVideoTimer = null;

    private static InputStream inImage = null;

    private static boolean __defaultOpen = true;

    private static int __sharedImageWidth = 0;
    private static int __sharedImageHeight = 0;

    private static int __NoCameraImgWidth = 0;
    private static int __NoCameraImgHeight = 0;

    private static boolean __gabberIsLandscape = true;
    /**
     * When true, startCamera marks the session started but installs no preview callback or
     * surface. Frames then arrive through sendMagicFilterImage instead.
     */
    private static boolean __gabberByMagicCamera = true;

    /**
     * Receives every preview frame from VideoPreviewCallback. It is started by startCamera and
     * startCapture and stopped by stopCamera and stopCapture.
     */
    private static CameraDataProcessor mCameraDataProcessor = new CameraDataProcessor();

    /**
     * Native receiver for the no-camera image. sendImage passes the NV21 code and rotation 0.
     */
    public native static void onCaptureDefaultImage(byte[] data, int size,
                                             int orientation, int width, int height, int rotation);

    public native static void onCameraGrabberCapture(byte[] data, int size, int mode,
                                                     int width, int height, int rotation);

    /**
     * Native receiver for magic-filter frames. The buffer's limit is passed as the size.
     */
    public native static void onCameraGrabberCaptureMagicFilter(ByteBuffer data, int size, int mode,
                                                               int width, int height, int rotation);

    /**
     * Native receiver for shared images. SendSharedImage passes the RGB888 code and rotation 0.
     */
    public native static void onCameraGrabberShareImg(byte[] data,  int mode,
                                                      int width, int height, int rotation);

    /**
     * Filled once, by the first getPreviewSize call, with every supported size. AllList keeps
     * device order for SelectByFrameRate, while AllListAfterSort is reordered by SortByFrameRate.
     */
    public static List<Camera.Size> AllList = new ArrayList<Camera.Size>();
    public static List<Camera.Size> AllListAfterSort = new ArrayList<Camera.Size>();
    /**
     * Sizes whose width/height ratio falls between 1.6 and 1.8, such as 1280x720 at about 1.78, go
     * into WideScreenList; all others go into NoWideScreenList.
     */
    private static List<Camera.Size> WideScreenList = new ArrayList<Camera.Size>();
    private static List<Camera.Size> NoWideScreenList = new ArrayList<Camera.Size>();

    /**
     * Makes getPreviewSize fill the shared size lists only once per process, using whichever
     * camera is open at that first call.
     */
    private static boolean FirstTimeGetPrevireSize = true;
    /**
     * State for TestFrameRateSeparately. TheTurnTime indexes the size under test in AllList, each
     * size is opened at GivenFramerate fps, and GivenCountTime two-second windows are sampled per
     * size.
     */
    private static int GivenFramerate = 15;
    private static int StatFrameRate = 0;
    private static int CurrentCountTime=0;
    private static int GivenCountTime=10;
    public static int TheTurnTime = 0;
    private static boolean FirstStatFrame=true;
    private static boolean FirstCall=true;
    public static int PreviewSizeCount=0;
    private static long LastTime = System.currentTimeMillis();

    /**
     * Per-size statistics indexed like AllList, allocated with PreviewSizeCount entries on the
     * first probe call. The AfterSort copies are swapped together with AllListAfterSort, so index
     * i always describes the same size in both.
     */
    private static int SumFrameRate[];
    private static int AverageFrameRate[];
    private static int MaxFrameRate[];
    private static int MinFrameRate[];

    private static int SumFrameRateAfterSort[];
    private static int AverageFrameRateAfterSort[];
    private static int MaxFrameRateAfterSort[];
    private static int MinFrameRateAfterSort[];

    /**
     * Makes SortByFrameRate reorder the lists at most once.
     */
    private static boolean IsHaveBeenSort=false;

    public static boolean TestFrameFlag = false;
    private boolean mIsLocalCameraOff = false;
    private SizefindedListener mSizefindedListener = null;

    /**
     * Receives each portrait preview size found by findPriviewSize.
     */
    public interface SizefindedListener {
        void findSize(int width, int height);
    }

    public static void setDefaultOpen(boolean flag) {
        __defaultOpen = flag;
        LoggerNative.info(TAG + "setDefaultOpen flag=" + flag);
    }

    public static void setGabberIsLandscap(boolean isLandscape) {
        __gabberIsLandscape = isLandscape;
        LoggerNative.info(TAG + "setGabberIsProtrait flag=" + isLandscape);
    }

    public static void setGabberByMagicCamera(boolean magicCamera) {
        __gabberByMagicCamera = magicCamera;
        LoggerNative.info(TAG + "setGabberByMagicCamera flag=" + magicCamera);
    }

    /**
     * Lazily creates the shared instance without synchronization. Constructing another instance
     * directly replaces the static locks and the preview callback.
     */
    public static CameraGrabber shareInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CameraGrabber(context);
        }
        return mInstance;
    }

    /**
     * Creates the three locks and the preview callback that the static methods rely on. It must
     * run before openCamera, startCamera or any other method that synchronizes on mLock.
     */
    public CameraGrabber(Context context) {
        mContext = context;
        mLock = new Object();
        mSendLock = new Object();
        mSendShareImageLock = new Object();
        mPreviewCallback = new VideoPreviewCallback();
    }

    /**
     * A null holder detaches the preview display and releases the stored surface. A non-null
     * holder is stored and attached to any open camera, so startCamera can also attach it later.
     */
    public void setSurfaceHolder(SurfaceHolder sh) {
        synchronized (mLock) {
            if (sh == null) {
                if (mCamera != null) {
                    try {
                        mCamera.setPreviewDisplay(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mSurfaceHolder != null) {
                    mSurfaceHolder.getSurface().release();
                    mSurfaceHolder = null;
                }
                LoggerNative.info(TAG + "setSurfaceHolder null");
            } else {
                mSurfaceHolder = sh;
                if (mCamera != null) {
                    try {
                        // Below API level 24, a running preview is stopped and frame delivery
                        // detached before the display changes, then restarted afterwards. From
                        // level 24 on, the display is swapped without restarting.
                        if (Build.VERSION.SDK_INT < 24 && isStarted) {
                            mCamera.stopPreview();
                            mCamera.addCallbackBuffer(null);
                            mCamera.setPreviewCallback(null);
                        }
                        mCamera.setPreviewDisplay(mSurfaceHolder);
                        if (Build.VERSION.SDK_INT < 24 && isStarted) {
                            mCamera.setPreviewCallback(mPreviewCallback);
                            // Reallocated only when missing, at the NV21 frame size; for example,
                            // 640x480 gives 640*480*3/2 = 460800 bytes.
                            if (mPreviewBuffer == null) {
                                mPreviewBuffer = new byte[mWidth * mHeight * 3 / 2];
                            }
                            // Offers the callback buffer again so frames resume after the restart.
                            mCamera.addCallbackBuffer(mPreviewBuffer);
                            mCamera.startPreview();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LoggerNative.info(TAG + "Camera setSurfaceHolder");
            }
        }
    }

    /**
     * Uses the same restart sequence as setSurfaceHolder, but for a texture. The texture is stored
     * even with no camera open, so startCamera can attach it later. Passing null releases the
     * previously stored texture only while a camera is open.
     */
    public void setSurfaceTexture(SurfaceTexture texture) {
        synchronized (mLock) {
            LoggerNative.info(TAG + ", setSurfaceTexture surfaceTexture = " + texture + ", mCamera = " + mCamera);
            if (mCamera != null) {
                try {
                    if (Build.VERSION.SDK_INT < 24 && isStarted) {
                        mCamera.stopPreview();
                        mCamera.addCallbackBuffer(null);
                        mCamera.setPreviewCallback(null);
                    }
                    mCamera.setPreviewTexture(texture);
                    if (Build.VERSION.SDK_INT < 24 && isStarted) {
                        mCamera.setPreviewCallback(mPreviewCallback);
                        if (mPreviewBuffer == null) {
                            mPreviewBuffer = new byte[mWidth * mHeight * 3 / 2];
                        }
                        mCamera.addCallbackBuffer(mPreviewBuffer);
                        mCamera.startPreview();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (texture == null && mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                }
            }
            mSurfaceTexture = texture;
        }
    }

    /**
     * Releases both display targets without taking mLock and without touching the camera.
     */
    public void cleanLocalSurfaceHolder() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.getSurface().release();
            mSurfaceHolder = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        Log.i(TAG, "cleanSurfaceHolder");
        LoggerNative.info(TAG + "cleanSurfaceHolder");
    }

    public native static void setSupportFrameRate(int frameRate);

    public native static void setDecodeRotationMode(int decodeRotationMode);

    public native static void setSupport1080P(boolean support1080p);

    /**
     * Chooses the index used by the next open; -1 selects a front-facing camera when one exists.
     */
    public static void setDefaultCameraNumber(int cameraNumber) {
        mCameraNumber = cameraNumber;
    }

    /**
     * Records the requested size and rate, allocates the preview buffer at the requested size,
     * then opens mCameraNumber. It returns false without changing anything if a camera is already
     * open.
     */
    public static boolean openCamera(int iWidt, int iHeight, int iFrameRate) {
        LoggerNative.info(TAG + "openCamera  iWidth=" + iWidt + " iHeight =" + iHeight + "  iFrameRate=" + iFrameRate
                + " mCameraNumber = " + mCameraNumber);
        if (null != mCamera) {
            LoggerNative.error(TAG + "openCamera null != mCamera  return ");
            return false;
        }
        mWidth = iWidt;
        mHeight = iHeight;
        mFrameRate = iFrameRate;
        mPreviewBuffer = new byte[mWidth * mHeight * 3 / 2];
        return openCamera(mCameraNumber);
    }

    /**
     * open camera by cameraNumber
     *
     * @param cameraNumber
     *            cameraNumber
     */
    private static boolean openCamera(int cameraNumber) {
        // Only logs when the requested index is the one already open. Otherwise it picks an index,
        // opens it, applies mRotation and negotiates parameters.
        synchronized (mLock) {
            LoggerNative.info(TAG + " [openCamera] begin number =" + cameraNumber);
            if ((mCamera != null) && (-1 != cameraNumber) && (cameraNumber == mCameraNumber)) {
                LoggerNative.error(TAG + " [openCamera]mCamera isn't null, mWidth=" + mWidth + " mHeight=" + mHeight);
            } else {
                CameraInfo cameraInfo = new CameraInfo();
                Camera mTempCamera = mCamera;
                mCameraCount = Camera.getNumberOfCameras();
                if (mCameraCount > 0) {
                    // With -1 the scan does not stop early, so the last front-facing camera found
                    // wins, or index 0 when none faces front.
                    if (-1 == cameraNumber) {
                        int frontCameraNumber = -1;
                        for (int i = 0; i < mCameraCount; i++) {
                            Camera.getCameraInfo(i, cameraInfo);
                            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
                                frontCameraNumber = i;
                        }
                        if (-1 == frontCameraNumber) {
                            cameraNumber = 0;
                        } else {
                            cameraNumber = frontCameraNumber;
                        }
                    }
                    // The modulo wraps indices past the end: with 2 cameras, index 1 + 1 = 2
                    // becomes 0, which is how changeFBCamera cycles between cameras.
                    mCameraNumber = cameraNumber % mCameraCount;
                    LoggerNative.info(TAG + " [openCamera] mCameraNumber =" + mCameraNumber);
                    try {
                        // Camera.open throws when the device is busy or missing; the catch turns
                        // that into a null camera and a false return.
                        mCamera = Camera.open(mCameraNumber);
                        Camera.getCameraInfo(mCameraNumber, cameraInfo);
                    } catch (Exception e) {
                        LoggerNative.error(TAG + " [openCamera]mCamera is null!mCameraNumber= " + mCameraNumber + " " + e.getMessage());
                        mCamera = null;
                    }
                    if (mCamera == null) {
                        LoggerNative.error(TAG + " [openCamera]mCamera is null!mCameraNumber=" + mCameraNumber);
                        return false;
                    }
                }

                // Reached with no camera when the device reports zero cameras.
                if (mCamera == null) {
                    LoggerNative.error(TAG + " [openCamera]End! mCamera is null!");
                    return false;
                }
                mCamera.setDisplayOrientation(mRotation);
                setCameraParameters(mWidth, mHeight);
            }
            LoggerNative.info(TAG + "  [openCamera] end!");
            return true;
        }
    }

    /**
     * type 0 clears mIsCameraOpen, so the no-camera image resumes until the next frame arrives;
     * type 1 keeps it. Any running preview is stopped first. Unless frames come through the
     * magic-camera path, it installs the callback and buffer, attaches a surface, and starts
     * preview and the data processor. Exceptions are logged only.
     */
    public static void startCamera(int type) {
        synchronized (mLock) {
            LoggerNative.info(TAG + "  [startCamera] begin! " + "__gabberByMagicCamera = " + __gabberByMagicCamera);
            if (mCamera == null) {
                LoggerNative.info(TAG + " startCamera]mCamera is null!");
                return;
            }

            try {
                mCamera.stopPreview();
                if (type == 0) {
                    mIsCameraOpen = false;
                }
                isStarted = true;
                if (!__gabberByMagicCamera) {
                    mCamera.setPreviewCallback(mPreviewCallback);
                    if (mPreviewBuffer == null) {
                        mPreviewBuffer = new byte[mWidth * mHeight * 3 / 2];
                    }
                    mCamera.addCallbackBuffer(mPreviewBuffer);
                    LoggerNative.info(TAG + ", mSurfaceHolder = " + mSurfaceHolder + ", mSurfaceTexture = " + mSurfaceTexture);
                    // When both a holder and a texture are set, the holder is used.
                    if (mSurfaceHolder != null) {
                        mCamera.setPreviewDisplay(mSurfaceHolder);
                    } else if (mSurfaceTexture != null) {
                        mCamera.setPreviewTexture(mSurfaceTexture);
                    }
                    isStarted = true;
                    mCamera.startPreview();
                    mCameraDataProcessor.start();
                }
            } catch (Exception e) {
                LoggerNative.info(TAG + "  [startCamera] ERROR!");
                e.printStackTrace();
            }
            LoggerNative.info(TAG + "  [startCamera] End!");
        }
    }

    /**
     * stop camera preview
     */
    public static void stopCamera() {
        // Stops preview and the data processor and clears both started flags, but keeps the device
        // open; closeCamera must follow to release it.
        Log.i(TAG, "[stopCamera] begin  mLock=" + mLock);
        LoggerNative.info(TAG + "  [stopCamera] begin  mLock=" + mLock);
        synchronized (mLock) {
            if (mCamera == null) {
                Log.i(TAG, "[stopCamera]mCamera is null!");
                LoggerNative.info(TAG + "  [stopCamera]mCamera is null!");
                return;
            }
            mCamera.stopPreview();
            mCameraDataProcessor.stop();
            mIsCameraOpen = false;
            isStarted = false;
        }
        Log.i(TAG, "[stopCamera] end");
        LoggerNative.info(TAG + "  [stopCamera] end");
    }


    /**
     * close camera
     */
    static public void closeCamera(int type) {
        Log.i(TAG, "[closeCamera] begin");
        LoggerNative.info(TAG + "  [closeCamera] begin");
        synchronized (mLock) {
            if (mCamera == null) {
                Log.i(TAG, "[closeCamera]mCamera is null!Maybe camera have been close!");
                LoggerNative.info(TAG + " [closeCamera]mCamera is null!Maybe camera have been close!");
                return;
            }
            mCamera.setPreviewCallback(null);
            mCamera.release();
            if (type == 0) {
                mIsCameraOpen = false;
                isStarted = false;
            }
            mCamera = null;
        }
        Log.i(TAG, "[closeCamera]End!");
        LoggerNative.info(TAG + "  [closeCamera] End");
    }

    /**
     * change camera while camera opened.
     */
    public static void changeFBCamera() {
        closeCamera(1);
        if (openCamera(mCameraNumber + 1)) {
            startCamera(1);
        }
        Log.i(TAG, "[changeFBCamera]Change camera success!");
        LoggerNative.info(TAG + "  [changeFBCamera] Change camera success!");
    }

    /**
     * @brief set camera params into camera
     * @param iWidth
     *            width
     * @param iHeight
     *            height
     */
    private static void setCameraParameters(int iWidth, int iHeight) {
        mWidth = iWidth;
        mHeight = iHeight;
        Log.d(TAG, "setCameraParameters  mWidth=" + mWidth + "  mHeight11=" + mHeight);
        if (mCamera != null) {
            mCamera_Para = mCamera.getParameters();
            mCamera_Para.getPreviewSize();
            try {
                // Each step has its own try, so an unsupported setting does not prevent the
                // following ones.
                setAutoExposure();
                LoggerNative.info(TAG + "[setCameraParameters] setAutoExposure end!");
            } catch (Exception e) {
                LoggerNative.info(TAG + "[setCameraParameters] setAutoExposure error!");
            }

            Log.i(TAG, "[setCameraParameters] setPriviewSize begin!");
            try {
                setPreviewSize(mWidth, mHeight);
                LoggerNative.info(TAG + "[setCameraParameters] setPriviewSize end!");
            } catch (Exception e) {
                LoggerNative.info(TAG + "[setCameraParameters] setPriviewSize error!");
            }
            Log.i(TAG, "[setCameraParameters] setPriviewFrameRate bigin!");
            try {
                setPreviewFrameRate(mFrameRate);
                LoggerNative.info(TAG + "[setCameraParameters] setPriviewFrameRate end!");
            } catch (Exception e) {
                LoggerNative.info(TAG + "[setCameraParameters] setPriviewFrameRate error!");
            }

            LoggerNative.info(TAG + "[setCameraParameters] setPriviewFormats bigin!");
            try {
                mOutputFormat = setPreviewFormats();
                LoggerNative.info(TAG + "[setCameraParameters] setPriviewFormats end!");
            } catch (Exception e) {
                LoggerNative.info(TAG + "[setCameraParameters] setPriviewFormats error!");
            }

            Size size = mCamera_Para.getPreviewSize();
            LoggerNative.info(TAG + "[setCameraParameters] setParameters before wxh=" + size.width + "x" + size.height + ",framerate="
                    + mCamera_Para.getPreviewFrameRate());
            if (null != mCamera_Para) {
                mCamera_Para.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            try {
                mCamera.setParameters(mCamera_Para);
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                LoggerNative.info(TAG + "[setCameraParameters] setParameters error1=" + sw.getBuffer().toString());
                try {
                    mCamera_Para = mCamera.getParameters();
                    size = mCamera_Para.getPreviewSize();
                    LoggerNative.info(TAG + "[setCameraParameters] setParameters error 1 wxh=" + size.width + "x" + size.height
                            + ",framerate=" + mCamera_Para.getPreviewFrameRate());
                    // If the rate string cannot be parsed, the list is null, contains throws, and
                    // control moves to the second fallback.
                    List<Integer> frameRateList = GetSupportedPreviewFrameRates();
                    if (frameRateList.contains(mFrameRate)) {
                        Log.i(TAG, "[setCameraParameters]frameRateList contains iFrameRate=" + mFrameRate + "!");
                        mCamera_Para.setPreviewFrameRate(mFrameRate);
                        Log.i(TAG, "[setCameraParameters]mCamera_Para.getPreviewFrameRate() =" + mCamera_Para.getPreviewFrameRate());
                        Log.i(TAG, "[setCameraParameters]frameRateList contains iFrameRate=" + mFrameRate + "  success !");
                    } else {
                        LoggerNative.info(TAG
                                + "[setCameraParameters]frameRateList has not matched Rate!");
                    }
                    setPreviewSize(mWidth, mHeight);
                    mOutputFormat = setPreviewFormats();
                    mCamera.setParameters(mCamera_Para);
                    LoggerNative.info(TAG + "[setCameraParameters] setParameters end 1 end!");
                } catch (Exception ex) {
                    StringWriter sw1 = new StringWriter();
                    PrintWriter pw1 = new PrintWriter(sw1);
                    ex.printStackTrace(pw1);
                    LoggerNative.info(TAG + "[setCameraParameters] setParameters error2=" + sw1.getBuffer().toString());
                    try {
                        mCamera_Para = mCamera.getParameters();
                        // size normally holds the preview size the driver reported at the start of
                        // the first fallback, so this attempt requests a size the driver itself
                        // chose.
                        setPreviewSize(size.width, size.height);
                        setPreviewFrameRate(mFrameRate);
                        mOutputFormat = setPreviewFormats();
                        mCamera.setParameters(mCamera_Para);
                        LoggerNative.info(TAG + "[setCameraParameters] setParameters end 2!");
                    } catch (Exception mex) {
                        LoggerNative.info(TAG + "[setCameraParameters] setParameters default error! 3");
                        StringWriter sw2 = new StringWriter();
                        PrintWriter pw2 = new PrintWriter(sw2);
                        mex.printStackTrace(pw2);
                        Log.i(TAG, "[setCameraParameters] setParameters error 3=" + sw2.getBuffer().toString());
                        mCamera_Para = mCamera.getParameters();
                        Size size2 = mCamera_Para.getPreviewSize();
                        LoggerNative.info(TAG + "[setCameraParameters] setParameters default wxh=" + size2.width + "x" + size2.height
                                + ",framerate=" + mCamera_Para.getPreviewFrameRate());
                    }
                }
            }

            // read back the preview size actually held by the parameters
            Size size2 = mCamera_Para.getPreviewSize();
            // The frame sizes passed to mCameraDataProcessor and to the magic-filter path come
            // from these values, not from the original request.
            mWidth = size2.width;
            mHeight = size2.height;
            Log.d(TAG, "setCameraParameters 2 mWidth=" + mWidth + "  mHeight11=" + mHeight);

            LoggerNative.info(TAG + "[setCameraParameters] setParameters befor wxh=" + size2.width + "x" + size2.height + ",framerate="
                    + mCamera_Para.getPreviewFrameRate());
        }

    }

    /**
     * Clears the auto-exposure lock only where locking is supported; elsewhere the parameters are
     * left as they are.
     */
    private static void setAutoExposure() {
        LoggerNative.info(TAG + "setAutoExposure() is called");
        if (true == mCamera_Para.isAutoExposureLockSupported()) {
            mCamera_Para.setAutoExposureLock(false);
        }
    }

    /**
     * Opens the front camera, reports every portrait preview size to the listener and releases the camera.
     *
     * @return 1 if a portrait size was found, otherwise -1
     */
    public int findPriviewSize() {
        int frontCameraId = 0;
        CameraInfo frontInfo = new CameraInfo();
        // Takes the first front-facing camera, or index 0 when none faces front.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, frontInfo);
            if (frontInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
                break;
            }
        }
        // Opens and releases the device without mLock and overwrites mCamera and mCamera_Para, so
        // it must not run while a capture session holds the camera.
        mCamera = Camera.open(frontCameraId);
        mCamera_Para = mCamera.getParameters();
        // If this is the first getPreviewSize call, it also fills AllList and the aspect-ratio
        // lists from this camera.
        List<Size> supportedPreviewSizes = getPreviewSize();
        int sizefindflag = -1;
        mCamera.release();
        mCamera = null;

        for (int i = 0; i< supportedPreviewSizes.size(); i++) {
            // A size counts as portrait when width <= height, so square sizes are reported too.
            // Every match is sent to the listener and sets the flag to 1.
            if (supportedPreviewSizes.get(i).width <= supportedPreviewSizes.get(i).height) {
                sizefindflag = 1;
                if (null != mSizefindedListener) {
                    mSizefindedListener.findSize(supportedPreviewSizes.get(i).width, supportedPreviewSizes.get(i).height);
                }
            }
        }
        return sizefindflag;
    }

    public void setSizefindedListener(SizefindedListener sizefindedListener) {
        mSizefindedListener = sizefindedListener;
    }

    /**
     * @param iWidt
     *            width
     * @param iHeight
     *            height
     */
    private static void setPreviewSize(int iWidt, int iHeight) {
        // Picks a size in three passes. The first pass takes an exact match. Otherwise, after
        // sorting, it takes the first size at least as large in both dimensions whose aspect ratio
        // is within 10% of the request; failing that, the first size at least as large. If none
        // qualifies, the parameters keep their current size. Example: a 640x480 request with
        // 720x480 and 800x600 listed gives 720*480/(480*640) = 1.125, rejected, and 800x600 gives
        // 1.0 and is chosen.
        mWidth = iWidt;
        mHeight = iHeight;
        Log.d(TAG, "setPreviewSize  mWidth=" + mWidth + "  mHeight11=" + mHeight);
        List<Size> supportedPreviewSize = getPreviewSize();
        if (supportedPreviewSize != null) {
            for (int i = 0; i < supportedPreviewSize.size(); i++) {
                Log.i(TAG, "[setPreviewSize]setPreviewSize1 iWidth=" + supportedPreviewSize.get(i).width + ","
                        + "iheight=" + supportedPreviewSize.get(i).height + " found!");
                if (supportedPreviewSize.get(i).width == mWidth && supportedPreviewSize.get(i).height == mHeight) {
                    LoggerNative.info(TAG + "[setPreviewSize]setPreviewSize1 iWidth=" + supportedPreviewSize.get(i).width + ","
                            + "iheight=" + supportedPreviewSize.get(i).height + " found!");
                    mCamera_Para.setPreviewSize(supportedPreviewSize.get(i).width, supportedPreviewSize.get(i).height);
                    return;
                }
            }
            LoggerNative.info(TAG + "[setPreviewSize]No Matched PreviewSize!");
            // Sorts the returned list in place, ascending by width and then by height, so the
            // passes below meet smaller sizes first.
            Collections.sort(supportedPreviewSize, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    if (lhs.width < rhs.width) {
                        return -1;
                    } else if (lhs.width == rhs.width) {
                        if (lhs.height < rhs.height) {
                            return -1;
                        }
                    }
                    return 1;
                }
            });

            for (int i = 0; i < supportedPreviewSize.size(); i++) {
                if (supportedPreviewSize.get(i).width >= mWidth && supportedPreviewSize.get(i).height >= mHeight) {
                    float iProportion = ((float) supportedPreviewSize.get(i).width
                            * (float) mHeight) / ((float) supportedPreviewSize.get(i).height * (float) mWidth);
                    LoggerNative.info(TAG + "[setPriviewSize]setPreviewSize2 iWidth=" + supportedPreviewSize.get(i).width
                            + ",iHeight=" + supportedPreviewSize.get(i).height
                            + ",proportion=" + iProportion);
                    // Only proportions strictly between 0.90 and 1.10 are accepted.
                    if ((double) iProportion > 0.90 && (double) iProportion < 1.10) {
                        mCamera_Para.setPreviewSize(supportedPreviewSize.get(i).width, supportedPreviewSize.get(i).height);
                        return;
                    }
                }
            }
            for (int i = 0; i < supportedPreviewSize.size(); i++) {
                if (supportedPreviewSize.get(i).width >= mWidth && supportedPreviewSize.get(i).height >= mHeight) {
                    LoggerNative.info(TAG + "[setPriviewSize]setPreviewSize3 iWidth=" + supportedPreviewSize.get(i).width
                            + ",iHeight=" + supportedPreviewSize.get(i).height);
                    mCamera_Para.setPreviewSize(supportedPreviewSize.get(i).width, supportedPreviewSize.get(i).height);
                    return;
                }
            }
        }
    }

    /**
     * @brief get priview size include width and height
     * @return List contain valid priview size.
     */
    public static List<Size> getPreviewSize() {
        // Returns the driver's supported sizes and updates PreviewSizeCount on every call. Only
        // the first call classifies the sizes by aspect ratio and copies them into AllList and
        // AllListAfterSort.
        LoggerNative.info(TAG + " getPreviewSize begin");
        List<Size> supportedPreviewSize = mCamera_Para.getSupportedPreviewSizes();
        int i = 0;
        for (Camera.Size item : supportedPreviewSize) {
            i++;
            if (true == FirstTimeGetPrevireSize) {
                if ((float) item.width / (float) item.height >= 1.6 && (float) item.width / (float) item.height <= 1.8) {
                    WideScreenList.add(item);
                } else {
                    NoWideScreenList.add(item);
                }
            }
        }
        PreviewSizeCount = i;

        if (true == FirstTimeGetPrevireSize) {
            for (Camera.Size item : supportedPreviewSize) {
                AllList.add(item);
                AllListAfterSort.add(item);
            }
            FirstTimeGetPrevireSize = false;
        }
        LoggerNative.info(TAG + " getPreviewSize end");
        return supportedPreviewSize;
    }

    /**
     * set preview frame rate.
     *
     * @param iFrameRate
     */
    private static void setPreviewFrameRate(int iFrameRate) {
        // If the listed rates contain the request, that single rate is set and the method returns;
        // otherwise it tries 20, 25, then 30 fps. Only when none match, or the list cannot be
        // read, does it set a range. The range spans the minimum and maximum over all supported
        // ranges, in thousandths of a frame per second. The minimum is raised to 10000 and the
        // maximum capped at iFrameRate*1000. Example: a request of 15 with ranges 7500..30000
        // yields 10000..15000.
        mFrameRate = iFrameRate;
        LoggerNative.info(TAG + "[setPriviewFrameRate] begin!");
        List<Integer> SupportedFormats = null;
        List<int[]> SupportedFpsRange = null;
        try {
            SupportedFormats = getPreviewFrameRate();
        }catch (Exception e2) {
            StringWriter sw2 = new StringWriter();
            PrintWriter pw2 = new PrintWriter(sw2);
            e2.printStackTrace(pw2);
            LoggerNative.info(TAG + "[setCameraParameters] frameRateList0 error=" + sw2.getBuffer().toString());
            SupportedFormats = null;
        }
        // counts the frame rates and then continues with the fps ranges
        int indexFrame = 0;
        if (null != SupportedFormats) {
            try {
                for (Iterator<Integer> i = SupportedFormats.iterator(); i.hasNext();) {
                    int iframeRate =  i.next();
                    indexFrame++;
                }
                if (SupportedFormats.contains(iFrameRate)) {
                    LoggerNative
                            .info(TAG +
                                    "[setPriviewFrameRate]frameRateList contains iFrameRate=" + iFrameRate
                                    + ",then set that");
                    mCamera_Para.setPreviewFrameRate(iFrameRate);
                    return;
                }
                // try 20fps first
                LoggerNative.info(TAG + "[setPriviewFrameRate]frameRateList has not matched Rate="
                        + iFrameRate);
                if (SupportedFormats.contains(20)) {
                    LoggerNative
                            .info(TAG +
                                    "[setPriviewFrameRate]frameRateList contains iFrameRate 20 ,then set that");
                    mCamera_Para.setPreviewFrameRate(20);
                    return;
                }
                LoggerNative
                        .info(TAG + "[setPriviewFrameRate]frameRateList has not matched Rate 20");
                // try 25fps first
                if (SupportedFormats.contains(25)) {
                    LoggerNative
                            .info(TAG +
                                    "[setPriviewFrameRate]frameRateList contains iFrameRate= 25,then set that");
                    mCamera_Para.setPreviewFrameRate(25);
                    return;
                }
                LoggerNative
                        .info(TAG + "[setPriviewFrameRate]frameRateList contains iFrameRate 25 ,then set that");
                // try 30fps first
                if (SupportedFormats.contains(30)) {
                    LoggerNative
                            .info(TAG +
                                    "[setPriviewFrameRate]frameRateList contains iFrameRate= 30,then set that");
                    mCamera_Para.setPreviewFrameRate(30);
                    return;
                }
                LoggerNative
                        .info(TAG + "[setPriviewFrameRate]frameRateList contains iFrameRate 30 ,then set that");
            } catch (Exception e) {
                LoggerNative.info(TAG + "[setPriviewFrameRate]  frameRateList error" +  e.toString() + "!");
            }

        } else {
            LoggerNative.info(TAG + "[setPriviewFrameRate]:frameRateList=null!");
        }

        try {
            SupportedFpsRange =  mCamera_Para.getSupportedPreviewFpsRange();
        }catch (Exception e1) {
            StringWriter sw1 = new StringWriter();
            PrintWriter pw1 = new PrintWriter(sw1);
            e1.printStackTrace(pw1);
            LoggerNative.info(TAG + "[setPriviewFrameRate] frameRangeFrameList error =" + sw1.getBuffer().toString());
        }

        if (null != SupportedFpsRange) {
            LoggerNative.info(TAG + "[setPriviewFrameRate] get frameRangeFrameList");
            // These start values let the first range endpoint replace both bounds.
            int minFps = 1000000;
            int maxFps = 0;
            try {
                for (Iterator<int[]> i = SupportedFpsRange.iterator(); i.hasNext();) {
                    int[] frameRangeFrame = (int[]) i.next();
                    indexFrame++;
                    for (int iframeRate : frameRangeFrame) {
                        if (iframeRate < minFps) {
                            minFps = iframeRate;
                        }
                        if (iframeRate > maxFps) {
                            maxFps = iframeRate;
                        }
                        LoggerNative.info(TAG + "setPriviewFrameRate num=" + indexFrame + " Fps:" + iframeRate + " minFps:" + minFps + " maxFps:"
                                + maxFps);
                    }
                }
            } catch (Exception e2) {
                LoggerNative.info(TAG + "[setPriviewFrameRate] iframeRangeFrameLists error" +  e2.toString() + "!");

            }
            Log.i(TAG, "setPriviewFrameRate total num=" + indexFrame);

            // Raises the lower bound to at least 10 fps.
            if (minFps < 10000) {
                minFps = 10000;
            }
            int iFrameRangeFraneMax = 1000 * iFrameRate;
            if (maxFps >= 1000 * iFrameRate) {
                maxFps = iFrameRangeFraneMax;
            }
            LoggerNative.info(TAG + "setPriviewFrameRate:final Fps: minFps:" + minFps + " maxFps:" + maxFps);
            // set range
            mCamera_Para.setPreviewFpsRange(minFps, maxFps);
        }else {
            LoggerNative.info(TAG + "setPriviewFrameRate:iframeRangeFrame Lists=null!");
        }
        LoggerNative.info(TAG + "setPriviewFrameRate():frameRangeFrameList  end");
    }

    /**
     * get supported preview frame rate.
     *
     * @return a List contain supported preview frame rate.
     */
    public static List<Integer> GetSupportedPreviewFrameRates() {
        // Parses the raw comma-separated preview-frame-rate-values parameter into integers. Any
        // failure, including a missing key, returns null instead of an empty list.
        String PreviewFrameRateStr = null;
        List<Integer> frameRateInt = new ArrayList<Integer>();
        try {
            PreviewFrameRateStr = mCamera_Para.get("preview-frame-rate-values");
            for (String item : PreviewFrameRateStr.split(",")) {
                frameRateInt.add(Integer.parseInt(item));
            }
        }catch (Exception e) {
            frameRateInt = null;
        }
        return frameRateInt;
    }


    /**
     * get supported frame rate.
     *
     * @return a List contain supported frame rate.
     */
    public static List<Integer> getPreviewFrameRate() {
        // If GetSupportedPreviewFrameRates returns null, the counting loop below throws
        // NullPointerException to the caller; setPreviewFrameRate catches it.
        LoggerNative.info(TAG + "[getPriviewFrameRate] begin!");
        List<Integer> frameRateList = null;
        try {
            frameRateList = GetSupportedPreviewFrameRates();
        }catch (Exception e2) {
            StringWriter sw2 = new StringWriter();
            PrintWriter pw2 = new PrintWriter(sw2);
            e2.printStackTrace(pw2);
            LoggerNative.info(TAG + "[getCameraParameter] frameRateList0 error=" + sw2.getBuffer().toString());
            frameRateList = null;
        }
        int i = 0;
        for (Integer val : frameRateList) {
            i++;
        }
        LoggerNative.info(TAG + "[getPriviewFrameRate] end!");
        return frameRateList;
    }
    /*
     * for c++ getPreviewFrameRate
     */
    public static int[] getPreviewFrameRateByCplusplus() {
        // Copies the rates into a primitive array for native callers. mCamera_Para must already be
        // set by an earlier open.
        List<Integer> frameRateList = getPreviewFrameRate();
        int frameRateArray[] = new int[frameRateList.size()];
        for(int i = 0; i < frameRateList.size(); i++) {
            frameRateArray[i] = frameRateList.get(i);
        }
        return frameRateArray;
    }

    /**
     * Stores the rotation before checking the camera, so the next open applies it even if no
     * camera is open now. It returns false only when setDisplayOrientation throws.
     */
    public static boolean setPriviewRotation(int rotation) {
        mRotation = rotation;
        synchronized (mLock) {
            if (mCamera != null) {
                try {
                    LoggerNative.info(TAG + "setPriviewRotation is called! mRotation = " + mRotation);
                    Log.d(TAG, "setPriviewRotation is called! mRotation = " + mRotation);
                    mCamera.setDisplayOrientation(mRotation);
                } catch (Exception e) {
                    LoggerNative.info(TAG + "setPriviewRotation():error!");
                    return false;
                }
            }
            return true;
        }
    }

    public static int getPriviewRotation() {
        return mRotation;
    }


    /**
     * set NV21 as preview format if supported.
     *
     * @return the yuv type of the preview format that was set.
     */
    static private int setPreviewFormats() {
        // Selects NV21 when the driver lists it and reports YUV_TYPE_NV21. Otherwise it leaves the
        // driver's format and reports YUV_TYPE_DEFAULT. The result becomes mOutputFormat, which is
        // sent with every frame.
        LoggerNative.info(TAG + "setPreviewFormats() is called");
        List<Integer> supportedPreviewFormats = getSupportedFormats();
        for (Integer val : supportedPreviewFormats) {
            LoggerNative.info(TAG + "setPreviewFormats() val=" + val);
        }
        if (supportedPreviewFormats.contains(ImageFormat.NV21)) {
            LoggerNative.info(TAG + "setPreviewFormats() set ImageFormat.NV21");
            mCamera_Para.setPreviewFormat(ImageFormat.NV21);
            return getYuvTypeNv21();
        } else if (supportedPreviewFormats.contains(ImageFormat.NV21)) {
            LoggerNative.info(TAG + "setPreviewFormats() set ImageFormat.NV21");
            mCamera_Para.setPreviewFormat(ImageFormat.NV21);
            return getYuvTypeNv21();
        }

        LoggerNative.info(TAG + "setPreviewFormats() No set ImageFormat");
        return YUV_TYPE_DEFAULT;
    }

    /**
     * get supported previewFormat.
     *
     * @return a List contain supported previewFormat.
     */
    public static List<Integer> getSupportedFormats() {
        List<Integer> supportedPreviewFormats = mCamera_Para.getSupportedPreviewFormats();
        int i = 0;
        for (Integer val : supportedPreviewFormats) {
            i++;
        }
        return supportedPreviewFormats;
    }

    /**
     * Finger spacing from the previous pinch event; it is reset on each second-pointer down.
     */
    private float oldDist = 1f;
    /**
     * Turns two-finger gestures into one zoom step per move event: a growing spacing zooms in, a
     * shrinking one zooms out, and an unchanged one does nothing. Single-pointer events are
     * ignored and return true. Any exception, such as from a null camera in handleZoom, returns
     * false.
     */
    public boolean zoomCameraFocus(MotionEvent event){
        LoggerNative.info(TAG + " [zoomCameraFocus] start");
        boolean b =  true;
        try {
            if (event.getPointerCount() == 1) {
                // A single touch point is not handled here.
            } else {
                // Deal with the multi-touch.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = getFingerSpacing(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float newDist = getFingerSpacing(event);
                        if (newDist > oldDist) {
                            handleZoom(true,mCamera);
                        } else if (newDist < oldDist) {
                            handleZoom(false,mCamera);
                        }
                        oldDist = newDist;
                        break;
                }
            }
        } catch (Exception ex) {
            b = false;
            LoggerNative.info(TAG + " [zoomCameraFocus] ex = " + ex.getMessage());
        }
        return b;
    }

    /**
     * Maps a tap to a 300-unit focus square and a 450-unit metering square, using areaSize as the
     * weight of each area. Each area is set only if the device supports it. It then switches to
     * macro focus and runs autofocus. A successful focus restores the previous focus mode; a
     * failed one leaves macro set.
     */
    public void handleFocusMetering(
            MotionEvent event, int surfaceViewWidth, int surfaceViewHeight, int areaSize) {
        if (mCamera != null) {
            // focusing
            Rect focusRect = calculateTapArea(event.getX(), event.getY(),
                    1f, surfaceViewWidth, surfaceViewHeight);
            // metering
            Rect meteringRect = calculateTapArea(event.getX(), event.getY(),
                    1.5f, surfaceViewWidth, surfaceViewHeight);
            // Cancels any autofocus in progress before the new areas are applied.
            mCamera.cancelAutoFocus();
            Camera.Parameters parameters = mCamera.getParameters();

            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                focusAreas.add(new Camera.Area(focusRect, areaSize));
                parameters.setFocusAreas(focusAreas);
            } else {
                Log.i(TAG, "focus areas not supported");
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                meteringAreas.add(new Camera.Area(meteringRect, areaSize));
                parameters.setMeteringAreas(meteringAreas);
            } else {
                Log.i(TAG, "metering areas not supported");
            }
            final String currentFocusMode = parameters.getFocusMode();
            parameters.setFocusMode(Parameters.FOCUS_MODE_MACRO);
            mCamera.setParameters(parameters);
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        Camera.Parameters params = camera.getParameters();
                        params.setFocusMode(currentFocusMode); //currentFocusMode
                        camera.setParameters(params);
                    } else {
                        LoggerNative.info(TAG + " [handleFocusMetering] onAutoFocus fail!!!");
                    }
                }
            });
        }
    }

    /**
     * Converts view coordinates to the camera's -1000..1000 range and clamps each edge separately.
     * Example: a tap at (540, 960) on a 1080x1920 view maps to (0, 0) and gives -150,-150,150,150
     * for coefficient 1. A tap at x = 0 maps to -1000, so the left edge clamps and the area
     * shrinks to 150 wide.
     */
    private Rect calculateTapArea(float x, float y, float coefficient,
                                  int width, int height) {
        float focusAreaSize = 300;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        int centerX = (int) (x / width * 2000 - 1000);
        int centerY = (int) (y / height * 2000 - 1000);
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int right = clamp(centerX + areaSize / 2, -1000, 1000);
        int bottom = clamp(centerY + areaSize / 2, -1000, 1000);
        RectF rectF = new RectF(left, top, right, bottom);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
    }
    public static int getYuvTypeNv21() {
        return YUV_TYPE_NV21;
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Moves the zoom index one step within 0..getMaxZoom. The parameters are written back even
     * when the index is already at a limit.
     */
    private void handleZoom(boolean isZoomIn, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            if (isZoomIn) {
                if (zoom < maxZoom) {
                    zoom++;
                }
            } else if (zoom > 0) {
                zoom--;
            }
            params.setZoom(zoom);
            camera.setParameters(params);
        } else {
            Log.i(TAG, "zoom not supported");
        }
    }

    public boolean isLocalCameraOff() {
        return mIsLocalCameraOff;
    }
    public void switchLocalCameraOff() {
        mIsLocalCameraOff = !mIsLocalCameraOff;
    }

    /**
     * A selection sort that runs at most once. For each position it picks, from the remaining
     * sizes, the one whose average rate is closest to mFrameRate, and swaps that size and all four
     * statistics into place. Ties are broken by sum closeness, then max closeness, then min
     * closeness, then larger area. Example: with target 15 and averages 10, 14, 15, the order
     * becomes 15, 14, 10.
     */
    public static void SortByFrameRate() {
        if (true == IsHaveBeenSort) {
            return;
        }
        // Without measured statistics the list keeps its original order.
        if (null == AverageFrameRateAfterSort) {
            return;
        }
        IsHaveBeenSort = true;
        for (int i = 0; i < PreviewSizeCount; i++) {
            int MaxPosition = i;
            for (int j = i + 1; j < PreviewSizeCount; j++) {
                if (Math.abs(AverageFrameRateAfterSort[MaxPosition] - mFrameRate) > Math.abs(AverageFrameRateAfterSort[j] - mFrameRate)) {
                    MaxPosition = j;
                } else if (Math.abs(AverageFrameRateAfterSort[MaxPosition] - mFrameRate) == Math.abs(AverageFrameRateAfterSort[j] - mFrameRate)) {
                    // Sums are compared with mFrameRate*GivenCountTime, the total a size running
                    // exactly at the target would collect, for example 15*10 = 150.
                    if (Math.abs(SumFrameRateAfterSort[MaxPosition] - mFrameRate * GivenCountTime) > Math.abs(SumFrameRateAfterSort[j]
                            - mFrameRate * GivenCountTime)) {
                        MaxPosition = j;
                    } else if (Math.abs(SumFrameRateAfterSort[MaxPosition] - mFrameRate * GivenCountTime) == Math.abs(SumFrameRateAfterSort[j]
                            - mFrameRate * GivenCountTime)) {
                        if (Math.abs(MaxFrameRateAfterSort[MaxPosition] - mFrameRate) > Math.abs(MaxFrameRateAfterSort[j] - mFrameRate)) {
                            MaxPosition = j;
                        } else if (Math.abs(MaxFrameRateAfterSort[MaxPosition] - mFrameRate) == Math.abs(MaxFrameRateAfterSort[j] - mFrameRate)) {
                            if (Math.abs(MinFrameRateAfterSort[MaxPosition] - mFrameRate) > Math.abs(MinFrameRateAfterSort[j] - mFrameRate)) {
                                MaxPosition = j;
                            } else if (Math.abs(MinFrameRateAfterSort[MaxPosition] - mFrameRate) == Math.abs(MinFrameRateAfterSort[j] - mFrameRate)) {
                                if ((AllListAfterSort.get(j).width * AllListAfterSort.get(j).height) > (AllListAfterSort.get(MaxPosition).width * AllListAfterSort
                                        .get(MaxPosition).height)) {
                                    MaxPosition = j;
                                }
                            }
                        }
                    }
                }
            }
            if (MaxPosition == i) {
                ;
            } else {
                Camera.Size tempSize = AllListAfterSort.get(i);
                int temp;
                AllListAfterSort.set(i, AllListAfterSort.get(MaxPosition));
                AllListAfterSort.set(MaxPosition, tempSize);
                temp = AverageFrameRateAfterSort[MaxPosition];
                AverageFrameRateAfterSort[MaxPosition] = AverageFrameRateAfterSort[i];
                AverageFrameRateAfterSort[i] = temp;
                temp = SumFrameRateAfterSort[MaxPosition];
                SumFrameRateAfterSort[MaxPosition] = SumFrameRateAfterSort[i];
                SumFrameRateAfterSort[i] = temp;
                temp = MaxFrameRateAfterSort[MaxPosition];
                MaxFrameRateAfterSort[MaxPosition] = MaxFrameRateAfterSort[i];
                MaxFrameRateAfterSort[i] = temp;
                temp = MinFrameRateAfterSort[MaxPosition];
                MinFrameRateAfterSort[MaxPosition] = MinFrameRateAfterSort[i];
                MinFrameRateAfterSort[i] = temp;
            }
        }
        for (Camera.Size item: AllListAfterSort) {
        }
    }

    /**
     * After sorting, positionEnd is the last index holding exactly the requested size. If the size
     * is found, only sizes sorted ahead of it are searched: first the first one with a larger
     * area, then the closest area, then index 0. So the matched size itself comes back only when
     * it is at index 0. If it is not found, the whole list is searched the same way. Example:
     * 640x480 is missing from a list of 320x240 and 1280x720, so 1280x720 is returned.
     */
    public static Camera.Size SearchOptimumSize(int width, int height) {
        // Building a Size needs an open camera; only the width and height copied below are used.
        Camera.Size temp = mCamera.new Size(0, 0);
        SortByFrameRate();
        int WindoV = width*height;
        int position = 0;
        int position1 = 0;
        int positionEnd = 0;
        int i=0;
        for (i = 0; i < PreviewSizeCount; i++) {
            if (AllListAfterSort.get(i).width == width && AllListAfterSort.get(i).height == height) {
                positionEnd=i;
                position1=positionEnd;
            }
        }

        // positionEnd stays 0 both when nothing matched and when only index 0 matched, so the size
        // at index 0 decides between the two cases.
        if (0 == positionEnd && (AllListAfterSort.get(0).width != width || AllListAfterSort.get(0).height != height)) {
            // requested size not found: search all sizes
            positionEnd = PreviewSizeCount;
            for (i = 0; i < positionEnd; i++) {
                if (AllListAfterSort.get(i).width*AllListAfterSort.get(i).height > WindoV) {
                    position1 = i;
                    break;
                }
            }
            // i reaches the end only when no size is larger than the request. The gap then starts
            // at the requested area, so index 0 remains unless some size comes closer.
            if (i == positionEnd) {
                int smallGap = WindoV;
                position1 = 0;
                for (i = 0; i < positionEnd; i++) {
                    if (smallGap > Math.abs(AllListAfterSort.get(i).width*AllListAfterSort.get(i).height-WindoV)) {
                        smallGap=Math.abs(AllListAfterSort.get(i).width*AllListAfterSort.get(i).height-WindoV);
                        position1 = i;
                    }
                }
            }
        } else {
            // requested size found: search only the sizes sorted before it
            for (i = 0; i<positionEnd; i++) {
                if (AllListAfterSort.get(i).width*AllListAfterSort.get(i).height > WindoV) {
                    position1 = i;
                    break;
                }
            }
            if (i == positionEnd) {
                int smallGap = WindoV;
                position1 = 0;
                for (i = 0; i < positionEnd; i++) {
                    if (smallGap > Math.abs(AllListAfterSort.get(i).width*AllListAfterSort.get(i).height - WindoV)) {
                        smallGap = Math.abs(AllListAfterSort.get(i).width*AllListAfterSort.get(i).height - WindoV);
                        position1 = i;
                    }
                }
            }

        }
        position=position1;
        temp.height = AllListAfterSort.get(position).height;
        temp.width  = AllListAfterSort.get(position).width;
        return temp;
    }

    /**
     * Scans the sizes in AllList order for the one whose average rate is closest to mFrameRate,
     * using the same tie-breaks as SortByFrameRate. The threshold starts at mFrameRate, so index 0
     * stays unless some average lies within mFrameRate of the target. When called from
     * TestFrameRateSeparately, CurrentCountTime equals GivenCountTime.
     */
    private static int SelectByFrameRate() {
        int ClosestFrameRate = mFrameRate;
        int ClosestPosition = 0;
        for (int i = 0; i < PreviewSizeCount; i++) {
            if (Math.abs(AverageFrameRate[i] - mFrameRate) < ClosestFrameRate) // closest to closestFrameRate
            {
                ClosestPosition = i;
                ClosestFrameRate = Math.abs(AverageFrameRate[i] - mFrameRate);
            } else if (Math.abs(AverageFrameRate[i] - mFrameRate) == ClosestFrameRate) {// AverageFrameRate equally close
                if (Math.abs(SumFrameRate[i] - mFrameRate * CurrentCountTime) < Math.abs(SumFrameRate[ClosestPosition] - mFrameRate
                        * CurrentCountTime)) {
                    ClosestPosition = i;
                } else if (Math.abs(SumFrameRate[i] - mFrameRate * CurrentCountTime) == Math.abs(SumFrameRate[ClosestPosition] - mFrameRate
                        * CurrentCountTime)) {
                    if (Math.abs(MaxFrameRate[i] - mFrameRate) < Math.abs(MaxFrameRate[ClosestPosition] - mFrameRate)) {
                        ClosestPosition = i;
                    } else if (Math.abs(MaxFrameRate[i] - mFrameRate) == Math.abs(MaxFrameRate[ClosestPosition] - mFrameRate)) {
                        if (Math.abs(MinFrameRate[i] - mFrameRate) < Math.abs(MinFrameRate[ClosestPosition] - mFrameRate)) {
                            ClosestPosition = i;
                        } else if (Math.abs(MinFrameRate[i] - mFrameRate) == Math.abs(MinFrameRate[ClosestPosition] - mFrameRate)) {
                            if ((AllList.get(i).width * AllList.get(i).height) > (AllList.get(ClosestPosition).width * AllList.get(ClosestPosition).height)) {
                                ClosestPosition = i;
                            }
                        }
                    }
                }

            }
        }
        return ClosestPosition;
    }

    public static void setTestFrameFlag(boolean flag) {
        TestFrameFlag = flag;
    }

    /**
     * A probe state machine that advances one step per call. The first call allocates the
     * statistics for PreviewSizeCount sizes and reopens the camera at AllList[0] with
     * GivenFramerate. Later calls count frames and fold each two-second window into the current
     * size's sum, max and min. After GivenCountTime windows it stores the average and reopens on
     * the next size. After the last size it selects by frame rate, resets the state and clears
     * TestFrameFlag.
     */
    private static void TestFrameRateSeparately() {
        if (true == FirstCall) {
            FirstCall = false;
            SumFrameRate = new int[PreviewSizeCount];
            AverageFrameRate = new int[PreviewSizeCount];
            MaxFrameRate = new int[PreviewSizeCount];
            MinFrameRate = new int[PreviewSizeCount];
            SumFrameRateAfterSort = new int[PreviewSizeCount];
            AverageFrameRateAfterSort = new int[PreviewSizeCount];
            MaxFrameRateAfterSort = new int[PreviewSizeCount];
            MinFrameRateAfterSort = new int[PreviewSizeCount];
            for (int i = 0; i < PreviewSizeCount; i++) {
                SumFrameRate[i] = 0;
                AverageFrameRate[i] = 0;
                MaxFrameRate[i] = 0;
                // Min starts at 30, so the first window at or below 30 fps replaces it; higher
                // rates never lower it.
                MinFrameRate[i] = 30;
                SumFrameRateAfterSort[i] = 0;
                AverageFrameRateAfterSort[i] = 0;
                MaxFrameRateAfterSort[i] = 0;
                MinFrameRateAfterSort[i] = 30;
            }

            // type 1 keeps isStarted and mIsCameraOpen across the reopen, so frame delivery
            // continues.
            CameraGrabber.stopCamera();
            CameraGrabber.closeCamera(1);
            CameraGrabber.openCamera(CameraGrabber.AllList.get(TheTurnTime).width, CameraGrabber.AllList.get(TheTurnTime).height, GivenFramerate);
            CameraGrabber.startCamera(1);
        } else {
            StatFrameRate++;
            long thisTime = System.currentTimeMillis();
            if (true == FirstStatFrame) {
                LastTime = thisTime;
                FirstStatFrame = false;
            }

            // The check uses >= 2000 ms, so a late call stretches the window but the count is
            // still divided by 2.
            if (thisTime - LastTime >= 2000) {
                // Integer halving turns the frames counted in two seconds into frames per second;
                // for example, 31 frames gives 15.
                StatFrameRate = StatFrameRate / 2;
                SumFrameRate[TheTurnTime] += StatFrameRate;
                SumFrameRateAfterSort[TheTurnTime] += StatFrameRate;
                if (MaxFrameRate[TheTurnTime] < StatFrameRate) {
                    MaxFrameRate[TheTurnTime] = StatFrameRate;
                    MaxFrameRateAfterSort[TheTurnTime] = StatFrameRate;
                }
                if (MinFrameRate[TheTurnTime] > StatFrameRate) {
                    MinFrameRate[TheTurnTime] = StatFrameRate;
                    MinFrameRateAfterSort[TheTurnTime] = StatFrameRate;
                }

                CurrentCountTime++;

                if (GivenCountTime == CurrentCountTime) {
                    // Integer average over the windows; for example, a sum of 148 over 10 windows
                    // gives 14.
                    AverageFrameRate[TheTurnTime] = SumFrameRate[TheTurnTime]/GivenCountTime;
                    AverageFrameRateAfterSort[TheTurnTime] = SumFrameRate[TheTurnTime]/GivenCountTime;
                    StatFrameRate = 0;
                    LastTime = thisTime;
                    TheTurnTime++;
                    FirstStatFrame = true;

                    if (TheTurnTime == PreviewSizeCount) {
                        SelectByFrameRate();
                        TheTurnTime = 0;
                        // FirstCall set to true makes the next probe call reallocate and reset
                        // every statistic.
                        FirstCall = true;
                        TestFrameFlag = false;
                        CameraGrabber.stopCamera();
                        CameraGrabber.closeCamera(1);
                        CameraGrabber.openCamera(CameraGrabber.AllList.get(TheTurnTime).width, CameraGrabber.AllList.get(TheTurnTime).height, GivenFramerate);
                        CameraGrabber.startCamera(1);
                    }
                    CurrentCountTime = 0;
                    CameraGrabber.stopCamera();
                    CameraGrabber.closeCamera(1);
                    CameraGrabber.openCamera(CameraGrabber.AllList.get(TheTurnTime).width, CameraGrabber.AllList.get(TheTurnTime).height, GivenFramerate);
                    CameraGrabber.startCamera(1);
                }else {
                    StatFrameRate = 0;
                    LastTime = thisTime;
                }
            }
        }

    }

    /**
     * Runs for each preview frame. The first frame after start sets mIsCameraOpen, which stops the
     * no-camera image. Each frame stamps the time for the media timer and is handed, with the
     * current camera index, format, size and rotation, to mCameraDataProcessor. mPreviewBuffer is
     * then offered back to the camera.
     */
    static class VideoPreviewCallback implements PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (isStarted) {
                mIsCameraOpen = true;
            }

            mLastFlameTime = System.currentTimeMillis();
            mCameraDataProcessor.put(data, mCameraNumber, mOutputFormat, mWidth, mHeight, mRotation);
            camera.addCallbackBuffer(mPreviewBuffer);
        }
    }

    /**
     * Returns at once if already started. Otherwise it sets isStarted and starts the data
     * processor without touching the camera; the position, size and fps arguments are only logged.
     */
    public static void startCapture(int postition, int orientation,
                                    int picWidth, int picHeight, int fps) {
        if (true == isStarted) {
            return;
        }
        Log.e("CameraGrabber", "startCapture");
        isStarted = true;
        mCameraDataProcessor.start();
        LoggerNative.info(TAG + "postition_=" + postition + "  orientation_=" + orientation + " picWidth_= " + picWidth
                + "  picHeight_=" + picHeight + "  fps_=" + fps + " __defaultOpen = " + __defaultOpen);
    }

    /**
     * Clearing both flags makes the media timer resume the no-camera image, and it makes
     * sendMagicFilterImage drop frames.
     */
    public static void stopCapture() {
        Log.e("CameraGrabber", "stopCapture");
        isStarted = false;
        mIsCameraOpen = false;
        mCameraDataProcessor.stop();
    }

    /**
     * Reads the whole stream into buffer and closes it, keeping the previously set dimensions. A
     * null stream clears the image.
     */
    public static void setNoCameraImg(InputStream in) {
        synchronized (mNoImgLock) {
            inImage = in;
            buffer = getNoCameraByte();
        }
    }

    public static void setNoCameraImg(InputStream in, int width, int height) {
        synchronized (mNoImgLock) {
            inImage = in;
            __NoCameraImgWidth = width;
            __NoCameraImgHeight = height;
            buffer = getNoCameraByte();
        }
    }

    /**
     * If the file cannot be opened, the failure is logged and the previous image stays.
     */
    public static void setNoCameraImg(String filePath) {
        try {
            synchronized (mNoImgLock) {
                inImage = new FileInputStream(filePath);
                buffer = getNoCameraByte();
            }
        } catch (Exception e) {
            LoggerNative.info(TAG + "setNoCameraImg Exception return");
        }
    }

    public static void setNoCameraImgSize(int width, int height) {
        synchronized (mNoImgLock) {
            __NoCameraImgWidth = width;
            __NoCameraImgHeight = height;
        }
    }


    /**
     * Sizes the array from available() and reads the stream once. The stream is closed in every
     * case, and a null stream returns null.
     */
    private static byte[] getNoCameraByte() {
        try {
            if (inImage == null) {
                return null;
            }
            Log.i(TAG, "in.available() = " + inImage.available());
            buffer = new byte[inImage.available()];
            inImage.read(buffer);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        } finally {
            try {
                if (inImage != null) {
                    inImage.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (buffer == null) {
            Log.i(TAG, "getNoCameraByte == null");
        }
        return buffer;
    }

    /**
     * start timer, if no callback, send default image
     */
    public static void startTimer() {
        // Replaces any running media timer with one that first fires after 1 s and then every 200
        // ms. A tick sends the stored image only while mIsCameraOpen is false and either no frame
        // has arrived yet or the last one is at least 150 ms old. Example: with the last frame at
        // t = 1000 ms, a tick at 1160 ms sees a gap of 160 ms and sends.
        LoggerNative.info(TAG + "，startTimer");
        if (null != mMediaTimer) {
            mMediaTimer.cancel();
        }
        mMediaTimer = new Timer(TAG + "-MediaTimer");
        long delay = 1000;
        long period = 200;
        mMediaTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (mNoImgLock) {
                    if ((-1 == mLastFlameTime || System.currentTimeMillis() - mLastFlameTime >= 150) && !mIsCameraOpen) {
                        if (buffer != null) {
                            sendImage(buffer, __NoCameraImgWidth, __NoCameraImgHeight );
                        }
                    }
                }
            }
        }, delay, period);
    }

    /**
     * cancel timer.
     */
    public static void cancelTimer() {
        LoggerNative.info(TAG + "，cancelTimer");
        if (null != mMediaTimer) {
            mMediaTimer.cancel();
            mMediaTimer = null;
        }
    }

    /**
     * Rechecks mIsCameraOpen under mSendLock, so a frame that arrived after the timer's check
     * suppresses the send.
     */
    private static void sendImage(byte[] image, int width, int height) {
        synchronized (mSendLock) {
            if (!mIsCameraOpen) {
                onCaptureDefaultImage(image, image.length, getYuvTypeNv21(), width, height, 0);
            }
        }
    }

    private static void SendSharedImage(byte[] image, int width, int height) {
        if (mIsSendSharedImage) {
            onCameraGrabberShareImg(image, RGB_TYPE_888, width, height, 0);
        }
    }

    /**
     * Takes frames produced outside the preview callback. While started it marks the camera open,
     * which stops the no-camera image. It forwards the buffer with the negotiated mWidth, mHeight
     * and mRotation and YUV_TYPE_DEFAULT. After stopCapture clears the flags, frames are dropped
     * with a log line.
     */
    public static void sendMagicFilterImage(ByteBuffer array) {

        // don't send data if MagicFilter is closed
        if (true == isStarted) {
            mIsCameraOpen = true;
        }
        if (true == mIsCameraOpen) {
            onCameraGrabberCaptureMagicFilter(array, array.limit(), YUV_TYPE_DEFAULT, mWidth, mHeight, mRotation);
            if (array.hasArray()) {

            }
            LoggerNative.info(TAG + "sendMagicFilterImage array.length 00000000") ;
        } else {
            LoggerNative.info(TAG + "sendMagicFilterImage mIsCameraOpen = false");
        }
    }

    /**
     * start send shared img.
     */
    public boolean copyShareImgData(byte[] sharedImg, int imgWidth, int imgHeight) {

        // A null array or a non-positive size fails. The limit is 1920x1080 in either orientation,
        // so a portrait 1080x1920 passes and 1920x1200 fails. The whole array is copied, so its
        // length must fit 1920*1080*3 bytes; RGB888 at 1920x1080 fills exactly 6220800.
        if (null == sharedImg) {
            LoggerNative.error(TAG + " null == frameBuffer  return ");
            return false;
        }
        if (imgWidth <= 0 || imgHeight <= 0) {
            LoggerNative.error(TAG + " imgWidth <= 0 || imgHeight <= 0  return ");
            return false;
        }
        // For portrait input, the width is checked against 1080 and the height against 1920.
        if (imgWidth < imgHeight){
            if (imgWidth > MAX_IMAGE_HEIGHT || imgHeight > MAX_IMAGE_WIDTH ) {
                LoggerNative.error(TAG + " imgWidth > MAX_IMAGE_WIDTH || imgHeight > MAX_IMAGE_HEIGHT  return ");
                return false;
            }
        } else {
            if (imgWidth > MAX_IMAGE_WIDTH || imgHeight > MAX_IMAGE_HEIGHT ) {
                LoggerNative.error(TAG + " imgWidth > MAX_IMAGE_WIDTH || imgHeight > MAX_IMAGE_HEIGHT  return ");
                return false;
            }
        }

        // The copy, the new dimensions and the send flag are set together under
        // mSendShareImageLock, the same lock the secondary timer holds while sending.
        if (null == sharedImageBuffer) {
            sharedImageBuffer = new byte[MAX_IMAGE_WIDTH * MAX_IMAGE_HEIGHT * 3];
        }
        synchronized (mSendShareImageLock) {
            Log.e(TAG, "copyShareImgData, sharedImageBuffer.size = " + sharedImageBuffer.length);
            Log.e(TAG, "copyShareImgData, frameBuffer.size = " + sharedImg.length);
            System.arraycopy(sharedImg, 0, sharedImageBuffer, 0, sharedImg.length);

            __sharedImageWidth = imgWidth;
            __sharedImageHeight = imgHeight;
            mIsSendSharedImage = true;
            return true;
        }
    }

    /**
     * Replaces any running secondary timer with one that first fires after 500 ms and then every
     * 200 ms. Each tick resends the latest shared image while mIsSendSharedImage is set. Copy and
     * send share mSendShareImageLock, so an image cannot go out while a copy into the buffer is in
     * progress.
     */
    public static void startSecTimer() {
        Log.i(TAG, "startSecTimer");
        LoggerNative.info(TAG + "startSecTimer begin");
        if (null != mSecVideoTimer) {
            mSecVideoTimer.cancel();
        }
        mSecVideoTimer = new Timer(TAG + "-MediaSecTimer");
        final long delay = 500;
        final long period = 200;
        mSecVideoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(true == mIsSendSharedImage)
                {
                    if (sharedImageBuffer != null) {
                        synchronized (mSendShareImageLock) {
                            SendSharedImage(sharedImageBuffer, __sharedImageWidth, __sharedImageHeight);
                        }
                    }
                }
            }
        }, delay, period);
        LoggerNative.info(TAG + "startSecTimer end");
    }

    /**
     * cancel send secondary stream timer.
     */
    public static void cancelSecTimer() {
        // Drops the shared buffer only when a timer was running; copyShareImgData allocates a new
        // one on next use.
        LoggerNative.info(TAG + "cancelSecTimer begin");
        if (null != mSecVideoTimer) {
            mSecVideoTimer.cancel();
            mSecVideoTimer = null;
            sharedImageBuffer = null;
        }
        LoggerNative.info(TAG + "cancelSecTimer end");
    }

    /**
     * start send secondary stream.
     */
    public static void startSecCapture() {
        startSecTimer();
    }

    /**
     * stop send secondary stream.
     */
    public static void stopSecCapture() {
        // The flag is cleared before the timer is cancelled, so ticks that check it afterwards
        // send nothing.
        mIsSendSharedImage = false;
        cancelSecTimer();
    }

    /**
     * mirror a data.
     * @param data
     * @param width
     * @param height
     */
    private static void mirror(byte[] data, int width, int height) {
        // Flips an interleaved-chroma frame horizontally in place. Each Y row is reversed byte by
        // byte. Each chroma row is reversed in two-byte steps so every chroma pair stays together;
        // for width 4, V0 U0 V1 U1 becomes V1 U1 V0 U0. The data must hold width*height*3/2 bytes.
        for (int row = 0; row < height; ++row) {
            int start = row * width;
            int end = (row + 1) * width - 1;
            while (start < end) {
                byte temp = data[start];
                data[start] = data[end];
                data[end] = temp;
                ++start;
                --end;
            }
        }
        int size = width * height;
        for (int uvPart = 0; uvPart < height / 2; ++uvPart) {
            int start = uvPart * width;
            int end = (uvPart + 1) * width - 2;
            while (start < end) {
                byte temp = data[start + size];
                data[start + size] = data[end + size];
                data[end + size] = temp;
                temp = data[start + size + 1];
                data[start + size + 1] = data[end + size + 1];
                data[end + size + 1] = temp;
                start += 2;
                end -= 2;
            }
        }
    }

    /**
     * mirror a data use NV21.
     * @param data
     * @param width
     * @param height
     */
    private static void mirrorNV21(byte[] data, int width, int height) {
        // Uses the same pair-preserving flip as mirror: Y rows byte by byte, then the interleaved
        // chroma rows that start at width*height, two bytes at a time.
        for (int row = 0; row < height; ++row) {
            int start = row * width;
            int end = (row + 1) * width - 1;
            while (start < end) {
                byte temp = data[start];
                data[start] = data[end];
                data[end] = temp;
                ++start;
                --end;
            }
        }
        int size = width * height;
        for (int uvPart = 0; uvPart < height / 2; ++uvPart) {
            int start = uvPart * width;
            int end = (uvPart + 1) * width - 2;
            while (start < end) {
                byte temp = data[start + size];
                data[start + size] = data[end + size];
                data[end + size] = temp;
                temp = data[start + size + 1];
                data[start + size + 1] = data[end + size + 1];
                data[end + size + 1] = temp;
                start += 2;
                end -= 2;
            }
        }
    }

    /**
     * mirror a data use I420.
     * @param data
     * @param width
     * @param height
     */
    private static void mirrorI420(byte[] data, int width, int height) {
        // Planar variant: after reversing the Y rows, it reverses each half-width row of the U
        // plane starting at width*height. It then does the same for the V plane starting at
        // width*height*5/4. Example for 4x2: Y occupies bytes 0..7, U bytes 8..9 and V bytes
        // 10..11.
        for (int row = 0; row < height; ++row) {
            int start = row * width;
            int end = (row + 1) * width - 1;
            while (start < end) {
                byte temp = data[start];
                data[start] = data[end];
                data[end] = temp;
                ++start;
                --end;
            }
        }
        int size = width * height;
        for (int uvPart = 0; uvPart < height / 2; ++uvPart) {
            int start = uvPart * width / 2;
            int end = (uvPart + 1) * width / 2 - 1;
            while (start < end) {
                byte temp = data[start + size];
                data[start + size] = data[end + size];
                data[end + size] = temp;
                ++start;
                --end;
            }
        }
        size = size / 4 * 5;
        for (int uvPart = 0; uvPart < height / 2; ++uvPart) {
            int start = uvPart * width / 2;
            int end = (uvPart + 1) * width / 2 - 1;
            while (start < end) {
                byte temp = data[start + size];
                data[start + size] = data[end + size];
                data[end + size] = temp;
                ++start;
                --end;
            }
        }
    }
}
