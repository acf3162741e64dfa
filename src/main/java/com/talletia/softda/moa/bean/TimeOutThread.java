/*
 * Runnable that, when run, sends its stored Message through its Handler and does nothing if the
 * handler is null; the constants offer 10000 and 30000 as timeout values.
 */
package com.talletia.softda.moa.bean;

import android.os.Handler;
import android.os.Message;

public class TimeOutThread implements Runnable{
    public static final int TIME_OUT_TEN = 10000;
    public static final int TIME_OUT = 30000;
    private Message msg;
    private Handler handler;

    public TimeOutThread(Message msg ,Handler handler){
        this.msg = msg;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

}
