/*
 * Turns a tap on a link card into an OpenLinkUrlEvent carrying the robot chat URI and the bound
 * message, and leaves opening the link to the event's subscriber.
 */
package com.talletia.softda.ai.chat.listener;

import android.content.Context;
import android.view.View;

import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.event.OpenLinkUrlEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class LinkMsgClickListener implements View.OnClickListener
{
    private Context context;
    
    private BaseMessage message;
    
    private BaseViewHolder2 holder;
    
    public LinkMsgClickListener(Context context, BaseMessage message,BaseViewHolder2 holder)
    {
        this.context = context;
        this.message = message;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v)
    {
        // message must be non-null here, since its toString() is called while logging.
        UcsLogger.logDebug("LinkMsgClickListener", " onClick robotMsg=[" + this.message.toString() + "]");
        EventBus.getDefault().post(new OpenLinkUrlEvent(AiMsgUtil.getItRobotChatUri(), message));
    }
}
