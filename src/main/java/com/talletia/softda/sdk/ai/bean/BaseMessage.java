/*
 * Holds the fields shared by chat messages, and lets them be serialised and sorted by send time.
 * msgTime is a text time that gmtConvertLong turns into epoch milliseconds through TimeUtil.
 * compareTo parses both sides on every call, while getShowTime parses once and keeps the result in
 * showTime. A time that fails to parse becomes 0, so it sorts like the earliest instant, not like
 * a missing time.
 */
package com.talletia.softda.sdk.ai.bean;

import android.text.TextUtils;

import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.TimeUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * Messages order by msgTime (missing first, then earlier first) through compareTo; any other case that cannot be compared
 * falls through to 0, so such messages count as equal.
 */
public class BaseMessage implements Serializable, Comparable<BaseMessage> {
    /**
     * Cache for getShowTime, where 0 means not yet computed; it is not reset when msgTime is
     * changed after the first read.
     */
    private long showTime;
    public String msgId;
    public String chatRoomUri;
    public int chatRoomType; // 会话类型
    public int chatRoomSubType; // 聊天室子类型
    public int msgType;
    public int messageAttributeMode;
    public String msgTime;
    public boolean isForward;
    public String senderName;
    public String senderNameEn;
    public String senderUri;
    public String serverFilePath;
    public String localFilePath;
    public int mid;
    public int direction;
    public int msgStatus;
    public int readStatus; // 已读状态，同 Msg.readStatus
    public int msgSubType;
    public int msgMode;

    public boolean isShowTime;
    public String content;
    public String title;
    public String titleEn;
    public String summary;
    public String displayName;
    public String linkUrl;

    @Override
    public int compareTo(BaseMessage oth) {
        // A missing time sorts before any present time; two missing times count as equal.
        if (this.msgTime == null || oth.msgTime == null) {
            return this.msgTime == null ? (oth.msgTime == null ? 0 : -1) : 1;
        }
        Date a = null;
        Date b = null;
        try {
            // Both strings are parsed again on every call, and an unparsable one becomes 0. For
            // example, "bad" against any later valid time gives a = 0, a.before(b) is true, and
            // the result is -1.
            a = new Date(Long.valueOf(gmtConvertLong(msgTime)));
            b = new Date(Long.valueOf(gmtConvertLong(oth.msgTime)));
            if (a.before(b)) {
                return -1;
            } else if (b.before(a)) {
                return 1;
            }
        } catch (Exception e) {
            // gmtConvertLong already absorbs ParseException, so only other exceptions reach this
            // catch, and they are only logged.
            SdkLog.e("RobotMsg", "compareTo is Error !  this.msgTime:" + msgTime + " oth.msgTime: " + oth.msgTime + " e:" + e.toString());
        }
        return 0;
    }

    public static long gmtConvertLong(String strTime) {
        long time = 0L;
        try {
            // When TimeUtil throws ParseException, time stays 0, so callers cannot tell a failed
            // parse from the epoch itself.
            time = TimeUtil.gmtConvertLong(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public String toString() {
        return "BaseMessage{" +
                "chatRoomUri='" + chatRoomUri + '\'' +
                ", chatRoomType=" + chatRoomType +
                ", chatRoomSubType=" + chatRoomSubType +
                ", msgType=" + msgType +
                ", messageAttributeMode=" + messageAttributeMode +
                ", msgTime='" + msgTime + '\'' +
                ", isForward=" + isForward +
                ", senderName='" + senderName + '\'' +
                ", senderNameEn='" + senderNameEn + '\'' +
                ", senderUri='" + senderUri + '\'' +
                ", serverFilePath='" + serverFilePath + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgStatus=" + msgStatus +
                ", mid=" + mid +
                ", direction=" + direction +
                ", msgMode=" + msgMode +
                '}';
    }

    public long getShowTime() {
        // While the result stays 0, as with an unparsable msgTime, every call parses again. A null
        // or empty msgTime returns the current cache without parsing.
        if (showTime == 0 && !TextUtils.isEmpty(msgTime)) {
            showTime = gmtConvertLong(msgTime);
        }
        return showTime;
    }
}
