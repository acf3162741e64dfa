/*
 * A robot chat message that can carry embedded request content, attachments and question cards.
 * clone starts from a field-by-field copy, then replaces each of these that is non-null with its
 * own copy. Edits to the clone's lists or cards then do not reach the original, and null fields
 * stay null.
 */
package com.talletia.softda.sdk.ai.bean;

import java.util.ArrayList;
import java.util.List;

public class RobotMsg extends BaseMessage implements Cloneable{
    public String sessionId;
    public boolean isShowBugBtn = false;
    public ItRobotMessageContent robotMsgContent;
    public List<Attachment> attachmentList;
    public QuestionCard questionCard; // 对应单个的问句卡片
    public List<QuestionCard> questionCardList;
    public String typeDescZh;
    public String typeDescEn;

    @Override
    public String toString() {
        return "RobotMsg{" +
                "sessionId='" + sessionId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgStatus=" + msgStatus +
                ", mid=" + mid +
                ", direction=" + direction +
                ", msgMode=" + msgMode +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", url='" + linkUrl + '\'' +
                ", attachmentList=" + attachmentList +
                ", questionCard=" + (questionCard == null ? "null" : questionCard.toString()) +
                ", questionCardList=" + (questionCardList == null ? "null" : questionCardList.toString()) +
                ", robotMsgContent=" + (robotMsgContent == null ? "null" : robotMsgContent.toString()) +
                ", msgSubType=" + msgSubType +
                ", chatRoomUri='" + chatRoomUri + '\'' +
                ", chatRoomType=" + chatRoomType +
                ", chatRoomSubType=" + chatRoomSubType +
                ", msgType=" + msgType +
                ", messageAttributeMode=" + messageAttributeMode +
                ", msgTime='" + msgTime + '\'' +
                ", isForward=" + isForward +
                ", senderName='" + senderName + '\'' +
                ", senderNameEn='" + senderNameEn + '\'' +
                ", senderUri='" + senderUri + '\'' +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RobotMsg robotMsg = (RobotMsg) super.clone();
        if(attachmentList != null){
            // Always a fresh ArrayList, whatever list type the original used. Elements must be
            // non-null, because each one is cloned.
            robotMsg.attachmentList = new ArrayList<>();
            for(Attachment attachment : attachmentList){
                robotMsg.attachmentList.add((Attachment)attachment.clone());
            }
        }
        if(questionCardList != null){
            robotMsg.questionCardList = new ArrayList<>();
            for(QuestionCard questionCard : questionCardList){
                // QuestionCard.clone is shallow, so each copied card still shares its questions
                // list with the matching original card.
                robotMsg.questionCardList.add(questionCard.clone());
            }
        }
        if(questionCard != null){
            // Cloned separately from questionCardList, so a card that sits in both fields of the
            // original becomes two distinct objects in the copy.
            robotMsg.questionCard = questionCard.clone();
        }
        if(robotMsgContent != null){
            // ItRobotMessageContent.clone returns Object, hence the cast; the copy it makes is
            // itself shallow.
            robotMsg.robotMsgContent = (ItRobotMessageContent) robotMsgContent.clone();
        }
        return robotMsg;
    }
}
