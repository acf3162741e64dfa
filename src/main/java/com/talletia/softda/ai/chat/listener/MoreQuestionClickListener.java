/*
 * On tap, posts a MoreQuestionClickEvent with the question id and card that the caller assigns to
 * the public fields beforehand.
 */
package com.talletia.softda.ai.chat.listener;

import android.view.View;

import com.talletia.softda.ai.event.MoreQuestionClickEvent;
import com.talletia.softda.sdk.ai.bean.QuestionCard;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class MoreQuestionClickListener implements View.OnClickListener
{
    
    public String questionId;
    
    public QuestionCard questionCard;
    
    @Override
    public void onClick(View v)
    {
        // questionCard must be set before the click, since its toString() is called for the log.
        UcsLogger.logDebug("MoreQuestionClickListener", " MoreQuestion onClick QuestionCard[" + questionCard.toString() + "]");
        
        EventBus.getDefault().post(new MoreQuestionClickEvent(this.questionId, this.questionCard));
    }
}
