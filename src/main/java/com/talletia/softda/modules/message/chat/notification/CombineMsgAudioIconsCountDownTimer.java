/*
 * Drives a repeating three-frame icon animation for one audio message in a combined-message detail
 * list, using Android CountDownTimer, which calls onTick at each interval and onFinish once at the
 * end. Each tick gives the adapter a frame index for the stored message ID, and the finish call
 * gives it 3. isPlaying2 and isPlayingSameAudio2 both read the stopped flag, which only onFinish
 * sets.
 */
package com.talletia.softda.modules.message.chat.notification;

import android.os.CountDownTimer;

import com.talletia.softda.moa.adapter.CombineMsgDetailAdapter;
import com.talletia.softda.util.UcsLogger;

public class CombineMsgAudioIconsCountDownTimer extends CountDownTimer
{
    private final String logTag = "CombineMsgDetailAudioIconsCountDownTimer";
    
    private int tickCount;
    
    /**
     * Starts false and is set only in onFinish, so both query methods report playing from
     * construction until the countdown ends.
     */
    private boolean audioStopped;
    
    private String msgId;
    
    private CombineMsgDetailAdapter listener;
    
    public CombineMsgAudioIconsCountDownTimer(long millisInFuture, long countDownInterval, String msgId, CombineMsgDetailAdapter listener){
        super(millisInFuture, countDownInterval);
        this.msgId = msgId;
        this.listener = listener;
    }
    
    @Override
    public void onFinish() {
        UcsLogger.logDebug(logTag, "Enter into RefreshCombineMsgDetailAudioIcons onFinish()... ");
        audioStopped = true;
        if(null != listener){
            listener.autoRefreshAudioIcons3(msgId, 3);
        }
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        UcsLogger.logDebug(logTag, "Enter into RefreshCombineMsgDetailAudioIcons onTick()... ");
        // As the count goes 1, 2, 3, 4 the frame goes 1, 2, 0, 1; onFinish passes 3, a value the
        // modulo never gives.
        tickCount++;
        if(null != listener ){
            listener.autoRefreshAudioIcons3(msgId, (tickCount % 3));
        }
    }
    
    public boolean isPlaying2(){
        UcsLogger.logDebug(logTag, "Enter into isPlaying()... ");
        boolean isPlaying = !audioStopped;
        UcsLogger.logDebug(logTag, "Method isPlaying() end. isPlaying="+isPlaying);
        return isPlaying;
    }
    
    public boolean isPlayingSameAudio2(String msgId){
        UcsLogger.logDebug(logTag, "Enter into isPlayingSameAudio(msgId="+msgId+"), this.msgId="+this.msgId+", isAudioHasStoped="+audioStopped);
        boolean isPlayingSameAudio = false;
        // A null argument never matches, even when the stored ID is also null.
        if(!audioStopped && null != msgId && msgId.equals(this.msgId)){
            isPlayingSameAudio = true;
        }
        UcsLogger.logDebug(logTag, "Method isPlayingSameAudio(...), isPlayingSameAudio="+isPlayingSameAudio);
        return isPlayingSameAudio;
    }
    
    public String getMsgId(){
        return msgId;
    }
}
