/*
 * On each tap, posts a GotoMyHelpEvent carrying the isDetail flag fixed at construction; the
 * bug-send card passes true and the text-reply help button passes false.
 */
package com.talletia.softda.ai.chat.listener;

import android.view.View;

import com.talletia.softda.ai.event.GotoMyHelpEvent;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class HelpClickListener implements View.OnClickListener
{
    private boolean isDetail;
    
    public HelpClickListener(boolean isDetail)
    {
        this.isDetail = isDetail;
    }
    
    @Override
    public void onClick(View v)
    {
        UcsLogger.logDebug("MyHelpClickListener", " onClick isDetail=[" + this.isDetail + "]");
        EventBus.getDefault().post(new GotoMyHelpEvent(this.isDetail));
    }
}
