/*
 * Drives one android.hardware.Camera and, while recording, a MediaRecorder fed from that camera.
 * prepare opens the camera, and startPreview attaches the screen's SurfaceTexture and the optional
 * frame callback. Each setOutputFile, startRecording, stopRecording round hands the camera to
 * MediaRecorder with unlock and takes it back with lock in releaseMediaRecorder. switchCamera
 * closes the camera and reopens the other one on the saved texture. release frees the recorder,
 * then the preview, then the camera. Sizes and rotations come from the CameraManager given to
 * prepare. Failures are logged, and many of them also reach the RecorderListener as text.
 */
package com.talletia.softda.moa.smallvideo.videorecorder.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;

import com.talletia.softda.moa.smallvideo.videorecorder.camera.CameraManager;
import com.talletia.softda.moa.smallvideo.videorecorder.camera.PreviewSize;
import com.talletia.softda.moa.smallvideo.videorecorder.encoder.listener.RecorderListener;
import com.talletia.softda.moa.smallvideo.videorecorder.listener.CameraListener;
import com.talletia.softda.moa.smallvideo.videorecorder.render.frame.FrameListener;
import com.talletia.softda.util.UcsLogger;

import java.io.File;
import java.util.List;

/**
 * Records short video segments from the camera into MP4 files (H.264 and AAC), showing the
 * camera's preview on the screen's texture meanwhile. Each startRecording/stopRecording pair
 * writes one file, the one set by setOutputFile before.
 */
public class VideoRecorder
{
    private static final String TAG = "VideoRecorder";
    /**
     * Bits per second given to the H.264 encoder: 2 * 1024 * 1024 = 2,097,152.
     */
    private static final int VIDEO_BIT_RATE = 2 * 1024 * 1024;
    private static final int FRAME_RATE = 30;

    private Camera camera;
    /**
     * Recording starts on the back camera; switchCamera flips this between the back and front ids.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private CameraManager settings;
    private PreviewSize previewSize;
    /**
     * Kept so switchCamera can start the new camera's preview on the same texture; releaseSurface
     * sets it to null.
     */
    private SurfaceTexture surfaceTexture;
    private MediaRecorder mediaRecorder;
    /**
     * The path the next startRecording writes to, set by setOutputFile and left in place after a
     * recording.
     */
    private String outputFile;
    /**
     * The path the running or last recording wrote to. It is set to null when starting or stopping
     * fails, so a caller sees no file for a failed segment.
     */
    private String currentFilePath;
    /**
     * Tracks whether the torch is on. It is reset on switchCamera because the newly opened camera
     * starts with its own parameters.
     */
    private boolean flashOn;

    private CameraListener cameraListener;
    private RecorderListener recorderListener;
    private FrameListener frameListener;

    public void setCameraListener(CameraListener cameraListener)
    {
        this.cameraListener = cameraListener;
    }

    public void setRecorderListener(RecorderListener recorderListener)
    {
        this.recorderListener = recorderListener;
    }

    public void setFrameListener(FrameListener frameListener)
    {
        this.frameListener = frameListener;
    }

    /**
     * Opens the back camera with the preview size nearest to the one the settings ask for.
     *
     * @return false when no camera could be opened
     */
    public boolean prepare(Context context, CameraManager settings)
    {
        this.settings = settings;
        return openCamera();
    }

    private boolean openCamera()
    {
        try
        {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // Asks for the supported size closest to the settings' size. When the camera lists
            // none, the camera's own default is left and the settings' size is recorded instead.
            Camera.Size size = nearest(parameters.getSupportedPreviewSizes(), settings.getPreviewSize());
            if (size != null)
            {
                parameters.setPreviewSize(size.width, size.height);
                // This size, not the settings' one, is used later for the frame callback, the
                // recorder's video size and the listener's aspect ratio.
                previewSize = new PreviewSize(size.width, size.height);
            }
            else
            {
                previewSize = settings.getPreviewSize();
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-video focus is set only where the camera lists it; otherwise the camera's
            // default focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            // The display rotation comes from the settings' preview orientation for the front
            // camera and from the picture orientation for the back one.
            camera.setDisplayOrientation(displayDegrees());
            return true;
        }
        catch (RuntimeException e)
        {
            UcsLogger.logError(TAG, "openCamera failed: " + e);
            // A camera opened before the failure is released, so camera is null again and later
            // calls see that nothing is open.
            releaseCamera();
            return false;
        }
    }

    private static Camera.Size nearest(List<Camera.Size> sizes, PreviewSize wanted)
    {
        if (sizes == null || sizes.isEmpty())
        {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes)
        {
            // The score is the difference in pixel count plus the difference in width, worked in
            // long to avoid int overflow. For a wanted 640x480: 640x480 scores 0, 720x480 scores
            // 38400 + 80 = 38480, and 800x600 scores 172800 + 160 = 172960.
            long diff = Math.abs((long) size.width * size.height - (long) wanted.getWidth() * wanted.getHeight())
                    + Math.abs(size.width - wanted.getWidth());
            // The comparison is strict, so when two sizes tie the one listed first wins.
            if (diff < bestDiff)
            {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private boolean isFront()
    {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private int displayDegrees()
    {
        // degreesOf reads only the rotation flag, so the mirror flag does not matter. The defaults
        // give 90 for both cameras.
        return CameraManager.degreesOf(isFront() ? settings.getPreviewOrientation() : settings.getPictureOrientation());
    }

    /**
     * The rotation written into the video: the back camera's as shown; the front camera's is the
     * mirrored one, half a turn from its display rotation.
     */
    private int videoDegrees()
    {
        int display = displayDegrees();
        // For example, a front display rotation of 90 gives a video hint of 270, and 270 gives 90.
        // The back camera's value passes through unchanged.
        return isFront() ? (display + 180) % 360 : display;
    }

    public PreviewSize getPreviewSize()
    {
        return previewSize;
    }

    public void startPreview(SurfaceTexture surface, int width, int height)
    {
        // The texture is stored even when no camera is open, so a later switchCamera can still use
        // it.
        surfaceTexture = surface;
        if (camera == null)
        {
            return;
        }
        try
        {
            camera.setPreviewTexture(surface);
            if (frameListener != null)
            {
                // The callback checks the listener again on each frame, so calling
                // setFrameListener(null) later stops delivery without removing the callback.
                camera.setPreviewCallback((data, cam) -> {
                    if (frameListener != null && previewSize != null)
                    {
                        frameListener.onFrame(data, previewSize.getWidth(), previewSize.getHeight());
                    }
                });
            }
            camera.startPreview();
        }
        catch (Exception e)
        {
            UcsLogger.logError(TAG, "startPreview failed: " + e);
            // Preview failures go to the listener directly. They cannot use report(), which adds
            // no prefix of its own, but the message built here is the same.
            if (recorderListener != null)
            {
                recorderListener.onRecordError("startPreview failed: " + e.getMessage());
            }
        }
    }

    /**
     * The screen's texture changed size: the preview keeps its own size, the view its ratio.
     */
    public void updatePreviewSize(int width, int height)
    {
        if (cameraListener != null && previewSize != null)
        {
            cameraListener.onPreviewSizeChanged(previewSize.getWidth(), previewSize.getHeight());
        }
    }

    /**
     * The screen's texture is gone: the preview stops; the camera is let go too when asked.
     */
    public void releaseSurface(boolean releaseCamera)
    {
        if (camera != null)
        {
            try
            {
                // The frame callback is cleared before stopping, so no frame reaches the listener
                // after the surface is gone.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            }
            catch (RuntimeException e)
            {
                UcsLogger.logError(TAG, "stopPreview failed: " + e);
            }
        }
        surfaceTexture = null;
        if (releaseCamera)
        {
            releaseCamera();
        }
    }

    public void setOutputFile(String outputFile)
    {
        this.outputFile = outputFile;
    }

    public String getCurrentFilePath()
    {
        return currentFilePath;
    }

    public void startRecording()
    {
        if (camera == null || outputFile == null)
        {
            report("startRecording without camera or output file");
            return;
        }
        // The path is copied before any setup, so the failure path below can clear it and an
        // output path changed during recording does not affect this file.
        currentFilePath = outputFile;
        try
        {
            // A camera must be unlocked before MediaRecorder.setCamera can use it.
            // releaseMediaRecorder locks it again, including after a failure here.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // MediaRecorder requires this order: sources, then output format, then encoders and
            // their settings, then the output file, prepare and start. Moving a call out of this
            // order makes it throw.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
            mediaRecorder.setVideoFrameRate(FRAME_RATE);
            mediaRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
            // The rotation is written into the MP4 as a hint. The frames themselves stay in the
            // camera's landscape size.
            mediaRecorder.setOrientationHint(videoDegrees());
            mediaRecorder.setOutputFile(currentFilePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        }
        catch (Exception e)
        {
            UcsLogger.logError(TAG, "startRecording failed: " + e);
            // A recorder left half set up is reset and released, and the camera is locked back, so
            // the preview can continue.
            releaseMediaRecorder();
            currentFilePath = null;
            report("startRecording failed: " + e.getMessage());
        }
    }

    public void stopRecording()
    {
        if (mediaRecorder == null)
        {
            return;
        }
        try
        {
            mediaRecorder.stop();
        }
        catch (RuntimeException e)
        {
            // Stopped before any frame was written: the file holds nothing usable.
            UcsLogger.logError(TAG, "stopRecording failed: " + e);
            if (currentFilePath != null)
            {
                // The partial file is deleted so a caller merging segments never receives it.
                new File(currentFilePath).delete();
            }
            currentFilePath = null;
            report("stopRecording failed: " + e.getMessage());
        }
        // This runs whether or not stop succeeded, so mediaRecorder is null afterwards and the
        // camera is locked again.
        releaseMediaRecorder();
    }

    private void releaseMediaRecorder()
    {
        if (mediaRecorder != null)
        {
            // reset comes before release, and the camera is relocked only after the recorder has
            // let it go. If the lock fails, it is only logged.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null)
            {
                try
                {
                    camera.lock();
                }
                catch (RuntimeException e)
                {
                    UcsLogger.logError(TAG, "camera lock failed: " + e);
                }
            }
        }
    }

    /**
     * Front to back or back to front; the preview goes on on the same texture.
     */
    public void switchCamera()
    {
        if (Camera.getNumberOfCameras() < 2)
        {
            return;
        }
        // The texture is read before releaseSurface sets the field to null.
        SurfaceTexture surface = surfaceTexture;
        releaseSurface(true);
        cameraId = isFront() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        flashOn = false;
        // If the other camera fails to open, camera stays null and the texture is not reused. A
        // later startPreview can still attach it.
        if (openCamera() && surface != null)
        {
            startPreview(surface, previewSize.getWidth(), previewSize.getHeight());
            if (cameraListener != null)
            {
                // The listener hears the new camera's size, because the front and back cameras can
                // pick different preview sizes.
                cameraListener.onPreviewSizeChanged(previewSize.getWidth(), previewSize.getHeight());
            }
        }
    }

    /**
     * The back camera's torch on or off.
     */
    public void toggleFlash()
    {
        if (camera == null || isFront())
        {
            return;
        }
        try
        {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // Cameras without torch mode leave flashOn unchanged, so the flag always matches what
            // was last sent to the camera.
            if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH))
            {
                return;
            }
            flashOn = !flashOn;
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        catch (RuntimeException e)
        {
            UcsLogger.logError(TAG, "toggleFlash failed: " + e);
        }
    }

    public void release()
    {
        // The recorder goes first so the camera is locked back before the surface is dropped and
        // the camera is released.
        releaseMediaRecorder();
        releaseSurface(true);
    }

    private void releaseCamera()
    {
        if (camera != null)
        {
            camera.release();
            camera = null;
        }
    }

    private void report(String error)
    {
        if (recorderListener != null)
        {
            recorderListener.onRecordError(error);
        }
    }
}
