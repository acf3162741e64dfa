/*
 * Animates the audio icon of one message in a chat list through Android CountDownTimer callbacks.
 * Each onTick passes the adapter the message ID, the send flag given at construction and a frame
 * index, and onFinish passes frame 3. isPlaying3 and isPlayingSameAudio3 read a stopped flag that
 * only onFinish sets, so the timer counts as playing from construction until its countdown ends.
 */
package com.talletia.softda.modules.message.chat.notification;

import android.os.CountDownTimer;

import com.talletia.softda.chat.DialogueMessageAdapter;
import com.talletia.softda.util.UcsLogger;

public class RefreshAudioIconsCountDownTimer extends CountDownTimer
{
    private final String logTag = "RefreshAudioIconsCountDownTimer";
    
    private int tickCount;
    
    private boolean audioStopped;
    
    private String msgId;
    
    /**
     * Passed unchanged to every adapter call, together with the message ID.
     */
    private boolean sendFlag;
    
    private DialogueMessageAdapter adapter;
    
    public RefreshAudioIconsCountDownTimer(long millisInFuture, long countDownInterval, String msgId,boolean sendFlag,DialogueMessageAdapter adapter){
        super(millisInFuture, countDownInterval);
        this.msgId = msgId;
        this.sendFlag = sendFlag;
        this.adapter = adapter;
    }
    
    @Override
    public void onFinish() {
        UcsLogger.logDebug(logTag, "Enter into RefreshAudioIconsCountDownTimer onFinish()... ");
        audioStopped = true;
        if(null != adapter){
            adapter.autoRefreshAudioIcons(msgId, sendFlag, 3);
        }
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        tickCount++;
        if(null != adapter ){
            // As the count goes 1, 2, 3, 4 the index goes 1, 2, 0, 1; 3 comes only from onFinish.
            adapter.autoRefreshAudioIcons(msgId, sendFlag, (tickCount % 3));
        }
    }
    
    public boolean isPlaying3(){
        UcsLogger.logDebug(logTag, "Enter into isPlaying()... ");
        boolean isPlaying = !audioStopped;
        UcsLogger.logDebug(logTag, "Method isPlaying() end. isPlaying="+isPlaying);
        return isPlaying;
    }
    
    public boolean isPlayingSameAudio3(String msgId){
        UcsLogger.logDebug(logTag, "Enter into isPlayingSameAudio(msgId="+msgId+"), this.msgId="+this.msgId+", isAudioHasStoped="+audioStopped);
        boolean isPlayingSameAudio = false;
        // A null argument never counts as the same audio, even when the stored ID is also null.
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
