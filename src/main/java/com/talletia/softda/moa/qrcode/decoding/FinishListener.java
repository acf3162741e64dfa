/*
 * Finishes the given activity when a dialog is clicked or cancelled, or when this object runs as a
 * task, which is how InactivityTimer schedules it.
 */
package com.talletia.softda.moa.qrcode.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 一个简单的监听器，在操作完成时结束活动（默认为
 * {@link DialogInterface.OnClickListener} 或
 * {@link DialogInterface.OnCancelListener}).
 * 
 * 
 */
public final class FinishListener
    implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable
{
    
    private final Activity activity;
    
    public FinishListener(Activity activity)
    {
        this.activity = activity;
    }
    
    public void onCancel(DialogInterface dialogInterface)
    {
        run();
    }
    
    public void onClick(DialogInterface dialogInterface, int i)
    {
        run();
    }
    
    /**
     * When InactivityTimer schedules this, it runs on the timer's daemon thread rather than on the
     * UI thread.
     */
    public void run()
    {
        activity.finish();
    }
    
}
