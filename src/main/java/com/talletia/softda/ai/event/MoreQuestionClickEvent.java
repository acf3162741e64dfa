/*
 * Pairs a QuestionCard with the id of the message it belongs to. Both values are fixed at
 * construction.
 */
package com.talletia.softda.ai.event;

import com.talletia.softda.sdk.ai.bean.QuestionCard;

public class MoreQuestionClickEvent {
    private QuestionCard card;
    private String msgId;


    /**
     * The constructor takes msgId before card, the reverse of the order in which the fields are
     * declared.
     */
    public MoreQuestionClickEvent(String msgId, QuestionCard card) {
        this.card = card;
        this.msgId = msgId;
    }

    public QuestionCard getCard() {
        return card;
    }

    public String getMsgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "MoreQuestionClickEvent{" +
                "card=" + card +
                ", msgId='" + msgId + '\'' +
                '}';
    }
}
