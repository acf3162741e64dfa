/*
 * Turns the preview frames that VideoRecorder passes in into a picture that can be taken at any
 * moment. onFrame keeps a private copy of the newest NV21 frame and its size. getBitmap encodes
 * that copy to JPEG and decodes it into a new Bitmap. Both methods lock the same object, so a
 * picture is never built from a frame that is only half copied.
 */
package com.talletia.softda.moa.smallvideo.videorecorder.render.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Keeps the latest preview frame as a Bitmap (for a cover or a snapshot of the recording).
 */
public class FrameListenerImplBitmap implements FrameListener
{
    /**
     * The JPEG quality used when the frame is turned into a Bitmap; it is not used for any saved
     * file.
     */
    private static final int JPEG_QUALITY = 80;

    private byte[] lastFrame;
    private int width;
    private int height;

    @Override
    public synchronized void onFrame(byte[] nv21, int width, int height)
    {
        if (nv21 == null)
        {
            return;
        }
        // The buffer is reallocated only when the frame's byte count changes, for example after
        // switching to a camera with another preview size.
        if (lastFrame == null || lastFrame.length != nv21.length)
        {
            lastFrame = new byte[nv21.length];
        }
        // Copied so the stored frame never shares the caller's array.
        System.arraycopy(nv21, 0, lastFrame, 0, nv21.length);
        this.width = width;
        this.height = height;
    }

    /**
     * The latest frame, or null before the first one.
     */
    public synchronized Bitmap getBitmap()
    {
        if (lastFrame == null)
        {
            return null;
        }
        YuvImage yuv = new YuvImage(lastFrame, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each call encodes and decodes again and returns a new Bitmap, so calling it for every
        // frame costs a full JPEG round trip each time.
        yuv.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
