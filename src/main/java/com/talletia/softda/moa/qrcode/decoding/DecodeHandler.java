/*
 * Decodes camera preview frames on the thread it was built on. Each decode message carries a
 * frame's bytes, with width and height in arg1 and arg2; the frame is rotated, decoded with one
 * reused reader, and the outcome goes back as decode_succeeded (result plus a grey thumbnail) or
 * decode_failed to the handler returned by the screen's unregisterScreenShotReceiver. A quit
 * message stops the looper and makes the handler ignore whatever is still queued.
 */
package com.talletia.softda.moa.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talletia.softda.R;
import com.talletia.softda.moa.qrcode.CaptureActivity;
import com.talletia.softda.moa.qrcode.camera.CameraManager;

import java.util.Hashtable;

/**
 * Runs on the decode thread: decodes one preview frame and tells the screen's handler whether a
 * code was found.
 */
final class DecodeHandler extends Handler
{
    private final CaptureActivity activity;

    private final MultiFormatReader multiFormatReader;

    private boolean running = true;

    DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints)
    {
        // Binds to the constructing thread's looper, so this must be created on the decode thread
        // itself for decoding to run there.
        super(Looper.myLooper());
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // After quit, any messages left in the queue are dropped.
        if (!running)
        {
            return;
        }
        if (message.what == R.id.decode)
        {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
        else if (message.what == R.id.quit)
        {
            running = false;
            Looper looper = Looper.myLooper();
            if (looper != null)
            {
                looper.quit();
            }
        }
    }

    /**
     * Decodes the framing rectangle of one frame. The preview is landscape while the screen is
     * portrait, so the frame is turned a quarter first.
     */
    private void decode(byte[] data, int width, int height)
    {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // With width 4 and height 2, the pixel at x 1, y 0 (index 1) lands at 1*2+2-0-1 =
                // 3, which is row 1, column 1 of the 2-wide result. Only the first width*height
                // bytes (the luminance plane) are moved; the rest of the array stays zero.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Swaps the sizes so the luminance source is built with the rotated dimensions.
        int tmp = width;
        width = height;
        height = tmp;

        Result rawResult = null;
        PlanarYUVLuminanceSource source =
            CameraManager.get().buildLuminanceSource(rotated, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try
        {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        }
        catch (ReaderException re)
        {
            // no code in this frame
        }
        finally
        {
            // Clears the reader's state after every attempt, found or not, so nothing carries over
            // to the next frame.
            multiFormatReader.reset();
        }

        // Without a handler to answer, no result or failure message is sent for this frame.
        Handler handler = activity == null ? null : activity.unregisterScreenShotReceiver();
        if (handler == null)
        {
            return;
        }
        if (rawResult != null)
        {
            Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, toBitmap(source));
            message.setData(bundle);
            message.sendToTarget();
        }
        else
        {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }

    /** The decoded part of the frame as a grey bitmap. */
    private static Bitmap toBitmap(PlanarYUVLuminanceSource source)
    {
        // Uses the library's reduced grey rendering of the source; the width doubles as the row
        // stride of the pixel array.
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
