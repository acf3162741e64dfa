/*
 * Base for chat list entries that wrap one BaseMessage and turn it into a row view. Subclasses
 * build or reuse a row in createView, then fill it in bindView. The shared long-press listener is
 * handed in beforehand through setLongClickListener. Items compare by parsed message time, so an
 * ascending sort puts the oldest first.
 */
package com.talletia.softda.ai.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.chat.listener.AiMsgLongClickListener;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.util.UcsLogger;

import java.text.ParseException;
import java.util.Date;

public abstract class BaseMessageItem implements Comparable{

    protected BaseMessage message;

    public AiMsgLongClickListener longClickListener; // 消息长按监听，公用

    /**
     * Throws ClassCastException when given anything that is not a BaseMessageItem.
     */
    @Override
    public int compareTo(Object another)
    {
        return compareByTime((BaseMessageItem)another);
    }

    public BaseMessageItem(BaseMessage msg)
    {
        message = msg;
    }

    // 获取消息体
    public BaseMessage getMessage() {
        return message;
    }

    public void setLongClickListener(AiMsgLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public int compareByTime(BaseMessageItem oth)
    {
        // A missing time on either side makes the pair equal instead of failing.
        if (null == message.msgTime || null == oth.message.msgTime)
        {
            return 0;
        }
        try
        {
            // An unparsable time comes back as 0 from parseMsgTime, so it sorts before every
            // parsed time. For example, times parsed as 1000 and 2000 give -1 for the first
            // against the second.
            Date myDate = new Date(parseMsgTime(message.msgTime));
            Date othDate = new Date(parseMsgTime(oth.message.msgTime));
            if (myDate.before(othDate))
            {
                return -1;
            }
            else if (othDate.before(myDate))
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
        catch (Exception e)
        {
            // Any other failure is logged and the pair treated as equal, so a sort keeps going.
            UcsLogger.logError("RobotMsg",  "compareTo is Error ! "
                    + " this.msgTime:" + message.msgTime
                    + " oth.msgTime: " + oth.message.msgTime
                    + " e:" + e.toString());
            return 0;
        }
    }

    public static long parseMsgTime(String msgTime)
    {
        // Stays 0 when TimeUtil throws ParseException, after the trace is printed.
        long mLongTime = 0l;

        try
        {
            mLongTime = TimeUtil.gmtConvertLong(msgTime);

        }
        catch (ParseException pe)
        {
            pe.printStackTrace();
        }

        return mLongTime;
    }

    public abstract View createView(LayoutInflater inflater, View convertView);

    public abstract void bindView(Context context, BaseViewHolder2 holder, int position, boolean needReloadImage);
}
