/*
 * On tap, posts a OneQuestionClickEvent with the question, origin type and content given at
 * construction, leaving the handling to the event's subscriber.
 */
package com.talletia.softda.ai.chat.listener;

import android.content.Context;
import android.view.View;

import com.talletia.softda.ai.event.OneQuestionClickEvent;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class OneQuestionClickListener implements View.OnClickListener
{
    private Context context;

    
    private String question = null;
    
    private int originType;
    
    private String content;
    
    /**
     * Values are stored as given and posted unchanged, with no checks.
     */
    public OneQuestionClickListener(Context context, String question,int originType, String content)
    {
        this.context = context;
        this.question = question;
        this.originType = originType;
        this.content = content;
    }
    
    /**
     * With this constructor the event carries a null question, origin type 0 and null content.
     */
    public OneQuestionClickListener()
    {

    }
    
    @Override
    public void onClick(View v)
    {
        UcsLogger.logDebug("OneQuestionClickListener", " OneQuestion question [" + this.question + "],originType [" + originType + "]");
        EventBus.getDefault().post(new OneQuestionClickEvent(this.question, this.originType, this.content));
    }
}
