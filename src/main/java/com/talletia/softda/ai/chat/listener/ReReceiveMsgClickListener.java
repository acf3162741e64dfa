/*
 * On tap, posts a ReReceiveMsgEvent2 carrying the robot chat URI and the message given at
 * construction, and leaves the handling to the event's subscriber.
 */
package com.talletia.softda.ai.chat.listener;

import android.view.View;

import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.ai.event.ReReceiveMsgEvent2;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class ReReceiveMsgClickListener implements View.OnClickListener
{
    private BaseMessage message;
    
    public ReReceiveMsgClickListener(BaseMessage message)
    {
        this.message = message;
    }
    
    @Override
    public void onClick(View v)
    {
        // String concatenation logs a null message as "null" instead of throwing.
        UcsLogger.logDebug("ReReceiveMsgClickListener", " onClick message=[" + this.message + "]");
        ReReceiveMsgEvent2 event = new ReReceiveMsgEvent2(AiMsgUtil.getItRobotChatUri(),message);
        EventBus.getDefault().post(event);
    }
}
