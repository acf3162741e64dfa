/*
 * Event for a long press on an emoji. It carries the FaceConfig, the raw motion event action and
 * the view that was pressed, for the receiver to place or dismiss a preview.
 */
package com.talletia.softda.modules.message.event;

import android.view.View;

import com.talletia.softda.moa.face.FaceConfig;

public class EmojiOnLongClickEvent
{
    private FaceConfig chatEmoji;
    
    private int motionEventAction;
    
    /**
     * Holds the pressed View, so the event keeps that view alive while it is referenced.
     */
    private View clickView;
    
    public EmojiOnLongClickEvent(FaceConfig chatEmoji, int motionEventAction, View clickView)
    {
        this.chatEmoji = chatEmoji;
        this.motionEventAction = motionEventAction;
        this.clickView = clickView;
    }
    
    public FaceConfig getChatEmoji()
    {
        return chatEmoji;
    }
    
    public int getMotionEventAction()
    {
        return motionEventAction;
    }
    
    public View getClickView()
    {
        return clickView;
    }
    
    @Override
    public String toString()
    {
        // Only the emoji is part of this text.
        return "EmojiOnLongClickEvent{" + "chatEmoji=" + chatEmoji + '}';
    }
}
