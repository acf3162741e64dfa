/*
 * Runs barcode decoding on its own Looper thread. The constructor builds the ZXing decode hints,
 * and run() prepares a Looper, creates a DecodeHandler from those hints and the activity, then
 * loops on messages. Other threads reach it through getHandler(), which waits on a one-shot latch
 * until run() has built the handler, so start() must come first or the caller blocks.
 */
package com.talletia.softda.moa.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.talletia.softda.moa.qrcode.CaptureActivity;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 异步处理线程，负责处理任何数据的后台解析至文本。
 * 
 * 
 */
final class DecodeThread extends Thread
{
    /**
     * Weak, so this long-lived thread does not keep the activity alive; the reference may already
     * be cleared when run() reads it.
     */
    private final WeakReference<CaptureActivity> activityRef;
    
    private final Hashtable<DecodeHintType, Object> hints;
    
    private Handler handler;
    
    private final CountDownLatch handlerLatch;

    /**
     * 初始化一个新的异步解析线程。
     *
     * @param activity  CaptureActivity
     * @param decodeFormats 可以解析的格式
     * @param characterSet 字符编码
     * @param resultPointCallback 结果点回调
     */
    DecodeThread(CaptureActivity activity,
                 Vector<BarcodeFormat> decodeFormats,
                 String characterSet,
                 ResultPointCallback resultPointCallback)
    {
        
        this.activityRef = new WeakReference<>(activity);
        
        handlerLatch = new CountDownLatch(1);
        
        hints = new Hashtable<>(3);
        
        // When no formats are given, a fresh Vector gets the union of the 1D, QR Code and Data
        // Matrix formats.
        if (decodeFormats == null || decodeFormats.isEmpty())
        {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        
        if (characterSet != null)
        {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Hashtable rejects null values, so resultPointCallback must be non-null; for the same
        // reason characterSet is added only when present.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }
    
    /**
     * 检索处理后台线程用于接收消息的{@link Handler} 。
     *
     * @return Handler 用于接收处理请求的消息
     */
    Handler getHandler()
    {
        try
        {
            // The countDown in run() makes the handler write visible here, even though the field
            // is not volatile.
            handlerLatch.await();
        }
        catch (InterruptedException ie)
        {
            // 被中断时直接返回当前的 handler
        }
        return handler;
    }
    
    @Override
    public void run()
    {
        Looper.prepare();
        
        handler = new DecodeHandler(activityRef.get(), hints);
        handlerLatch.countDown();
        
        Looper.loop();
    }
    
}
