/*
 * Builds and fills the list row for a text message the user sent to the AI robot, including its
 * sending state. createView reuses a recycled view only when its tag is an ImageMessageViewHolder
 * and otherwise inflates a new row. In both cases the long-click listener travels with the view as
 * a tag keyed by the text view's id. bindView renders the text through FaceParser and points the
 * listener at this message. It then shows a progress bar, a resend icon or neither according to
 * msgStatus.
 */
package com.talletia.softda.ai.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.ui.holder.ImageMessageViewHolder;
import com.talletia.softda.ai.chat.listener.AiMsgLongClickListener;
import com.talletia.softda.ai.chat.listener.ReSendTextClickListener;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.RobotMsg;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

public class TextSendMsgItem extends BaseMessageItem
{
    public TextSendMsgItem(BaseMessage message)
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
            if (holder instanceof ImageMessageViewHolder)
            {
                // 如果是，则直接复用
                longClickListener = (AiMsgLongClickListener)convertView.getTag(((ImageMessageViewHolder)holder).textView.getId());
                newView = false;
            }
        }
        
        if (newView)
        {
            convertView = inflater.inflate(R.layout.ai_msg_text_send_item, null);
            ImageMessageViewHolder holder = new ImageMessageViewHolder();
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_ai_msg_time);
            holder.textView = (TextView)convertView.findViewById(R.id.tv_msg_send);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_resend);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_sending);
            // Storing the listener on the view lets a later createView call on this view restore
            // the same instance into longClickListener.
            convertView.setTag(holder.textView.getId(), longClickListener);
            convertView.setTag(holder);
        }
        return convertView;
    }
    
    @Override
    public void bindView(Context context, BaseViewHolder2 holder, int position, boolean newView)
    {
        RobotMsg robotMsg = (RobotMsg)getMessage();
        UcsLogger.logDebug("TextMsgItemSend", "setViewDataValue msg=" + robotMsg.toString());
        
        ImageMessageViewHolder textHolder = (ImageMessageViewHolder)holder;
        
        if (robotMsg.isShowTime)
        {
            textHolder.timeView.setVisibility(View.VISIBLE);
            textHolder.timeView.setText(DateFormatUtil.formatDateTimeLabel(robotMsg.getShowTime()));
        }
        else
        {
            textHolder.timeView.setVisibility(View.GONE);
        }
        textHolder.textView.setText(FaceParser.getInstance().buildSpannable(robotMsg.content, context, " "));
        
        // Retargeting the listener on every bind keeps the long-press menu on the message now
        // displayed.
        longClickListener.setMessage(robotMsg);
        textHolder.textView.setOnLongClickListener(longClickListener);
        
        // 根据消息发送状态显示进度条或重发按钮
        if (robotMsg.msgStatus == 1)
        {
            // Status 1 shows only the progress bar.
            textHolder.iconView.setVisibility(View.GONE);
            textHolder.progressBar.setVisibility(View.VISIBLE);
        }
        else if (robotMsg.msgStatus == 2)
        {
            // Status 2 shows the resend icon and attaches a fresh ReSendTextClickListener bound to
            // this message, so a tap posts it again as a RobotMsgEvent.
            textHolder.progressBar.setVisibility(View.GONE);
            textHolder.iconView.setVisibility(View.VISIBLE);
            textHolder.iconView.setOnClickListener(new ReSendTextClickListener(robotMsg));
        }
        else
        {
            // Any other status, for example 0 or 3, hides both views; every branch sets both
            // visibilities, so a reused row does not keep the previous message's indicator.
            textHolder.progressBar.setVisibility(View.GONE);
            textHolder.iconView.setVisibility(View.GONE);
        }
    }
    
}
