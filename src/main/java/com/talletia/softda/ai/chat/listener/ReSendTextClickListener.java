/*
 * When tapped, posts a RobotMsgEvent with the robot chat URI and the stored message;
 * TextSendMsgItem attaches it to the resend icon of messages whose msgStatus is 2.
 */
package com.talletia.softda.ai.chat.listener;

import android.view.View;

import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.ai.event.RobotMsgEvent;
import com.talletia.softda.sdk.ai.bean.RobotMsg;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class ReSendTextClickListener implements View.OnClickListener
{
    private RobotMsg robotMsg;
    
    public ReSendTextClickListener(RobotMsg robotMsg)
    {
        this.robotMsg = robotMsg;
    }
    
    @Override
    public void onClick(View v)
    {
        UcsLogger.logDebug("ReSendTextClickListener", " onClick robotMsg=[" + this.robotMsg + "]");
        // A new event is built on each tap, so repeated taps each post the message again.
        RobotMsgEvent event = new RobotMsgEvent(AiMsgUtil.getItRobotChatUri(),robotMsg);
        EventBus.getDefault().post(event);
    }
}
