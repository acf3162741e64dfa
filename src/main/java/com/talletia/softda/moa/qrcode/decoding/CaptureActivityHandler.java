package com.talletia.softda.moa.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talletia.softda.R;
import com.talletia.softda.moa.qrcode.CaptureActivity;
import com.talletia.softda.moa.qrcode.camera.CameraManager;
import com.talletia.softda.moa.qrcode.view.ViewfinderResultPointCallback;

import java.util.Vector;

/**
 * The scan screen's state machine on the main thread: starts the preview, asks the decode thread
 * for one frame at a time and keeps the focus going; a decoded code goes to the screen's
 * handleDecode, a failed frame asks for the next one.
 */
public final class CaptureActivityHandler extends Handler
{
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private enum State
    {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;

    private final DecodeThread decodeThread;

    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
        String characterSet)
    {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
            new ViewfinderResultPointCallback(activity.execute2()));
        decodeThread.start();
        state = State.SUCCESS;
        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message)
    {
        if (message.what == R.id.auto_focus)
        {
            // Focus again only while previewing; the camera is idle otherwise.
            if (state == State.PREVIEW)
            {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        }
        else if (message.what == R.id.restart_preview)
        {
            restartPreviewAndDecode();
        }
        else if (message.what == R.id.decode_succeeded)
        {
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
            activity.handleDecode((Result) message.obj, barcode);
        }
        else if (message.what == R.id.decode_failed)
        {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * Stops the preview and the decode thread, and drops the messages still on their way.
     */
    public void quitSynchronously()
    {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try
        {
            decodeThread.join(500L);
        }
        catch (InterruptedException e)
        {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode()
    {
        if (state == State.SUCCESS)
        {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.handleRequestTimeout();
        }
    }
}
