/*
 * Counts 250 ms ticks over a 2500 ms Android CountDownTimer for one message and posts each tick
 * number on the default EventBus as a FlashMsgBackGroundEvent, so subscribers draw the effect.
 * playing is true from construction, even before start() is called, and only onFinish clears it.
 */
package com.talletia.softda.modules.message.chat.notification;

import android.os.CountDownTimer;

import com.talletia.softda.modules.message.event.FlashMsgBackGroundEvent;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class FlashMsgBackGroundTimer extends CountDownTimer
{
    private final String logTag = "FlashMsgBackGroundTimer";
    
    private int tickCount = 0;
    
    /** current is playing */
    private boolean playing;
    
    private String msgId;
    
    public FlashMsgBackGroundTimer(String msgId){
        super(2500, 250);
        UcsLogger.logDebug(logTag, "FlashMsgBackGroundTimer new start... ");
        this.msgId = msgId;
        playing = true;
    }
    
    @Override
    public void onFinish()
    {
        UcsLogger.logDebug(logTag, "FlashMsgBackGroundTimer onFinish() ");
        playing = false;
    }
    
    @Override
    public void onTick(long millisUntilFinished)
    {
        tickCount++;
        EventBus.getDefault().post(new FlashMsgBackGroundEvent(msgId, tickCount));
        UcsLogger.logDebug(logTag, "FlashMsgBackGroundTimer onTick timeCount" + "=" +tickCount);
    }
    
    public boolean isPlaying(){
        return playing;
    }
    
    public boolean isOutOfTime(){
        UcsLogger.logDebug(logTag, "isOutOfTime" + tickCount);
        // The seventh tick, about 1750 ms after start, is the first that makes this true.
        return tickCount > 6;
    }
    
    
}
