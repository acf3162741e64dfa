/*
 * Builds and fills the list row for a link card received from the AI robot, following the same
 * reuse scheme as the other chat items. A recycled view is kept only when its tag is a
 * TextMessageViewHolder, and the long-click listener travels with the view as a tag keyed by the
 * content layout's id. bindView shows the title and summary, points the listener at the current
 * message, sends taps to LinkMsgClickListener and labels the card by the content's origin type.
 */
package com.talletia.softda.ai.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.ui.holder.TextMessageViewHolder;
import com.talletia.softda.ai.chat.listener.AiMsgLongClickListener;
import com.talletia.softda.ai.chat.listener.LinkMsgClickListener;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.RobotMsg;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

public class LinkMsgItem extends BaseMessageItem
{
    public LinkMsgItem(BaseMessage message)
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
            // A tag of any other holder type, or none, falls through to a fresh inflate, so rows
            // built by the other items are not rebound here.
            BaseViewHolder2 holder = (BaseViewHolder2)convertView.getTag();

            // 判断holder 是否合法
            if (holder instanceof TextMessageViewHolder)
            {
                // 如果是，则直接复用
                longClickListener = (AiMsgLongClickListener)convertView.getTag(((TextMessageViewHolder)holder).layout.getId());
                newView = false;
            }
        }
        
        if (newView)
        {
            // With a null parent, the layout parameters declared on the XML root are not applied
            // by the inflater.
            convertView = inflater.inflate(R.layout.ai_msg_link_receive_item, null);
            TextMessageViewHolder holder = new TextMessageViewHolder();
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_ai_msg_time);
            holder.layout = (LinearLayout)convertView.findViewById(R.id.ll_msg_content);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_link_title);
            holder.subtitleView = (TextView)convertView.findViewById(R.id.tv_link_summary);
            holder.detailView = (TextView)convertView.findViewById(R.id.tv_link_tip);
            // Stores the current listener on the new view so that a reuse of this view restores
            // the same instance.
            convertView.setTag(holder.layout.getId(), longClickListener);
            convertView.setTag(holder);
        }
        return convertView;
    }
    
    @Override
    public void bindView(Context context, BaseViewHolder2 holder, int position, boolean newView)
    {
        RobotMsg robotMsg = (RobotMsg)getMessage();
        UcsLogger.logDebug("LinkMsgItem", "setViewDataValue msg=" + robotMsg.toString());
        
        TextMessageViewHolder textHolder = (TextMessageViewHolder)holder;
        
        if (robotMsg.isShowTime)
        {
            textHolder.timeView.setVisibility(View.VISIBLE);
            textHolder.timeView.setText(DateFormatUtil.formatDateTimeLabel(robotMsg.getShowTime()));
        }
        else
        {
            textHolder.timeView.setVisibility(View.GONE);
        }
        
        textHolder.titleView.setText(robotMsg.title);
        textHolder.subtitleView.setText(robotMsg.content);
        
        // Rebinding retargets the listener, so a long press on a reused row acts on the message
        // now shown.
        longClickListener.setMessage(robotMsg);
        textHolder.layout.setOnLongClickListener(longClickListener);
        // A new click listener carrying this row's message is made on every bind.
        textHolder.layout.setOnClickListener(new LinkMsgClickListener(context, robotMsg, holder));
        
        // originType 1, 2 and 3 pick the tip text; any other value, or a null robotMsgContent,
        // leaves detailView empty.
        textHolder.detailView.setText("");
        // Clearing the text first matters on reused rows: otherwise, a card whose origin type
        // matches no case would keep the label of the message previously bound to this view.
        if (robotMsg.robotMsgContent != null)
        {
        	switch (robotMsg.robotMsgContent.originType)
        	{
        	case 1: //推荐
        		textHolder.detailView.setText(R.string.str_recommend_title);
        		break;
        	case 2: //关联
        		textHolder.detailView.setText(R.string.str_associate_title);
        		break;
        	case 3:
        		textHolder.detailView.setText(R.string.str_normal_title);
        		break;
        	default:
        		break;
        	}
        }
        
    }
    
}
