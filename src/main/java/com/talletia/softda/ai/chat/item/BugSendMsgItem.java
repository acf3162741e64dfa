/*
 * Builds and fills the list row for a bug-report card sent in the AI chat. createView either
 * reuses a recycled view whose tag is a SimpleMessageViewHolder, recovering the long-click
 * listener stored on it, or inflates a new row and stores the holder and listener on it. bindView
 * then writes the RobotMsg fields into that holder and wires the long-press menu and the help tap,
 * so it must receive the holder that createView attached.
 */
package com.talletia.softda.ai.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.ui.holder.SimpleMessageViewHolder;
import com.talletia.softda.ai.chat.listener.AiMsgLongClickListener;
import com.talletia.softda.ai.chat.listener.HelpClickListener;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.RobotMsg;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

public class BugSendMsgItem extends BaseMessageItem
{
    public BugSendMsgItem(BaseMessage message)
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
            // A convertView whose tag is null or another holder type fails the instanceof test
            // below, and a new row is inflated instead.
            BaseViewHolder2 holder = (BaseViewHolder2)convertView.getTag();
            
            // 判断holder 是否合法
            if (holder instanceof SimpleMessageViewHolder)
            {
                // 如果是，则直接复用
                longClickListener = (AiMsgLongClickListener)convertView.getTag(((SimpleMessageViewHolder)holder).contentLayout.getId());
                newView = false;
            }
        }
        
        if (newView)
        {
            convertView = inflater.inflate(R.layout.ai_msg_bug_send_item, null);
            SimpleMessageViewHolder holder = new SimpleMessageViewHolder();
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_ai_msg_time);
            holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.ll_my_bug);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_bug_title);
            holder.msgView = (TextView)convertView.findViewById(R.id.tv_bug_tip);
            // The listener is kept as a keyed tag under the content layout's id, so a later reuse
            // of this view reads the same instance back into longClickListener; the key is a
            // resource id, as View.setTag(int, Object) requires.
            convertView.setTag(holder.contentLayout.getId(), longClickListener);
            convertView.setTag(holder);
        }
        return convertView;
    }
    
    @Override
    public void bindView(Context context, BaseViewHolder2 holder, int position, boolean newView)
    {
        RobotMsg robotMsg = (RobotMsg)getMessage();
        UcsLogger.logDebug("MyBugMsgItemSend", "setViewDataValue msg=" + robotMsg.toString());
        
        SimpleMessageViewHolder textHolder = (SimpleMessageViewHolder)holder;
        
        if (robotMsg.isShowTime)
        {
            textHolder.timeView.setVisibility(View.VISIBLE);
            textHolder.timeView.setText(DateFormatUtil.formatDateTimeLabel(robotMsg.getShowTime()));
        }
        else
        {
            textHolder.timeView.setVisibility(View.GONE);
        }
        
        textHolder.nameView.setText(robotMsg.title);
        // A true isSdCardReady() result selects typeDescZh, and any other result selects
        // typeDescEn.
        if (MainService.isSdCardReady())
        {
        	textHolder.msgView.setText(robotMsg.typeDescZh);
        }
        else
        {
        	textHolder.msgView.setText(robotMsg.typeDescEn);
        }
        // The listener is pointed at this row's message on every bind, so a long press acts on the
        // message shown now, not the one the view was first built for.
        longClickListener.setMessage(robotMsg);
        textHolder.contentLayout.setOnLongClickListener(longClickListener);
        // A tap posts a help event with isDetail set to true.
        textHolder.contentLayout.setOnClickListener(new HelpClickListener(true));
    }
    
}
