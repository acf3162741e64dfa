/*
 * Builds and fills the list row for a plain text reply received from the AI robot. createView
 * reuses a recycled view only when its tag is an ActionListViewHolder, recovering the long-click
 * listener stored under the title view's id. Otherwise it inflates a new row and stores the holder
 * and listener on it. bindView writes the time and text and points the listener at this message.
 * When the message asks for it, bindView also shows a help and hotline bar whose buttons post
 * events instead of acting directly.
 */
package com.talletia.softda.ai.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.ai.ui.holder.ActionListViewHolder;
import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.event.CallHotLineEvent;
import com.talletia.softda.ai.chat.listener.AiMsgLongClickListener;
import com.talletia.softda.ai.chat.listener.HelpClickListener;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.RobotMsg;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class TextReceiveMsgItem extends BaseMessageItem
{
    public TextReceiveMsgItem(BaseMessage message)
    {
        super(message);
    }
    
    @Override
    public View createView(LayoutInflater inflater, View convertView)
    {
        boolean newView = true;
        
        // 在不为空的情况下，判断复用的ViewHolder是否合法
        if (convertView != null)
        {
            BaseViewHolder2 holder = (BaseViewHolder2)convertView.getTag();
            
            // 判断holder 是否合法
            if (holder instanceof ActionListViewHolder)
            {
                // 如果是，则直接复用
                longClickListener = (AiMsgLongClickListener)convertView.getTag(((ActionListViewHolder)holder).titleView.getId());
                newView = false;
            }
        }
        
        if (newView)
        {
            convertView = inflater.inflate(R.layout.ai_msg_text_receive_item, null);
            ActionListViewHolder holder = new ActionListViewHolder();
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_ai_msg_time);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_msg_receive);
            holder.rightLayout = (LinearLayout)convertView.findViewById(R.id.ll_msg_content);
            holder.leftLayout = (LinearLayout)convertView.findViewById(R.id.ll_help_hotline);
            holder.leftText = (TextView)convertView.findViewById(R.id.btn_help);
            holder.rightText = (TextView)convertView.findViewById(R.id.btn_hot_line);
            // This is keyed by the title view's id, whereas the bug and link items key by their
            // content layout, so a reused view must be read back with this same key.
            convertView.setTag(holder.titleView.getId(), longClickListener);
            convertView.setTag(holder);
        }
        return convertView;
    }
    
    @Override
    public void bindView(Context context, BaseViewHolder2 holder, int position, boolean newView)
    {
        RobotMsg robotMsg = (RobotMsg)getMessage();
        UcsLogger.logDebug("TextMsgItemReceive", "setViewDataValue msg=" + robotMsg.toString());
        
        ActionListViewHolder textHolder = (ActionListViewHolder)holder;
        
        if (robotMsg.isShowTime)
        {
            textHolder.timeView.setVisibility(View.VISIBLE);
            textHolder.timeView.setText(DateFormatUtil.formatDateTimeLabel(robotMsg.getShowTime()));
        }
        else
        {
            textHolder.timeView.setVisibility(View.GONE);
        }
        textHolder.titleView.setText(robotMsg.content);
        
        // The listener on a reused view is retargeted here, so the long-press menu refers to the
        // message shown now.
        longClickListener.setMessage(robotMsg);
        textHolder.titleView.setOnLongClickListener(longClickListener);
        
        // Both branches set the bar's visibility, so a reused row does not keep the bar state of
        // its previous message.
        if (robotMsg.isShowBugBtn)
        {
            textHolder.leftLayout.setVisibility(View.VISIBLE);
            // Posts a help event with isDetail false, where the bug-send card passes true.
            textHolder.leftText.setOnClickListener(new HelpClickListener(false));
            textHolder.rightText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Posts a CallHotLineEvent with a fixed number string, and the event's
                    // subscriber handles the call.
                    EventBus.getDefault().post(new CallHotLineEvent("0000 00000000"));
                }
            });
        }
        else
        {
            textHolder.leftLayout.setVisibility(View.GONE);
        }
    }
    
}
