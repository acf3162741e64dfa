/*
 * Placeholder row for a trip message that is still being fetched or failed to arrive. Its
 * msgStatus picks one of three looks: loading with a spinner, failed with a tappable retry icon,
 * or unknown with the action area and divider hidden. View reuse, the inflater saved for bindView,
 * and the long-press listener stored in a tag keyed by the content layout's id work as in the
 * other message items.
 */
package com.talletia.softda.ai.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.ui.holder.ReceivingViewHolder;
import com.talletia.softda.ai.chat.listener.AiMsgLongClickListener;
import com.talletia.softda.ai.chat.listener.ReReceiveMsgClickListener;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.BusinessTripMsg;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

public class ReceivingBusinessTripItem extends BaseMessageItem {
    public LayoutInflater inflater;
    public int highlightMsgId; // 跳转过来被高亮的消息的msgId

    public ReceivingBusinessTripItem(BaseMessage msg, int highlightMsgId) {
        super(msg);
        this.highlightMsgId = highlightMsgId;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView) {
        this.inflater = inflater;

        View view = null;
        boolean needLoadLayout = true;
        if(null != convertView) {
            BaseViewHolder2 holder = (BaseViewHolder2) convertView.getTag();
            if(holder instanceof ReceivingViewHolder) {
                needLoadLayout = false;
                ReceivingViewHolder viewHolder = (ReceivingViewHolder) holder;
                view = convertView;
                // The recycled view's stored listener replaces this item's own.
                longClickListener = (AiMsgLongClickListener) convertView.getTag(viewHolder.contentLayout.getId());
            }
        }

        if(needLoadLayout) {
            view = inflater.inflate(R.layout.ai_msg_default_receiving_item, null);

            ReceivingViewHolder viewHolder = new ReceivingViewHolder();
            viewHolder.timeView = view.findViewById(R.id.tv_ai_msg_time);
            viewHolder.actionsLayout = view.findViewById(R.id.ll_business_trip_actions);
            viewHolder.nameView = view.findViewById(R.id.tv_ai_name);
            viewHolder.contentLayout = view.findViewById(R.id.ll_msg_content);
            viewHolder.msgView = view.findViewById(R.id.tv_business_trip_msg);
            viewHolder.unreadTipsLayout = view.findViewById(R.id.rl_chating_unReadTips);
            viewHolder.failedIcon = view.findViewById(R.id.iv_receive_failed);
            viewHolder.progressBar = view.findViewById(R.id.pb_receiving);
            viewHolder.lineView = view.findViewById(R.id.view_line);

            // Saves the listener given before createView; bindView calls setMessage on it, so it
            // must be set by then.
            view.setTag(viewHolder.contentLayout.getId(), longClickListener);
            view.setTag(viewHolder);
        }

        return view;
    }

    @Override
    public void bindView(Context context, BaseViewHolder2 holder2, int position, boolean needReloadImage) {
        BusinessTripMsg message = (BusinessTripMsg) getMessage();
        UcsLogger.logDebug("BusinessTripTxtItemReceive", "setViewDataValue tripMsg="+message);
        ReceivingViewHolder holder = (ReceivingViewHolder) holder2;

        // Shown only when highlightMsgId is non-zero and equals this message's mid.
        if(highlightMsgId != 0 && highlightMsgId == message.mid) {
            holder.unreadTipsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.unreadTipsLayout.setVisibility(View.GONE);
        }
        // 时间
        if (message.isShowTime) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(DateFormatUtil.getAiMsgTimeFormat(message.msgTime));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // Status text is always drawn in the hint colour.
        holder.msgView.setTextColor(ContextCompat.getColor(context, R.color.font_main_color_hint));
        // Action area and divider are made visible again on every bind. The unknown state below
        // hides them, and a recycled view would otherwise keep that.
        holder.actionsLayout.setVisibility(View.VISIBLE);
        holder.lineView.setVisibility(View.VISIBLE);
        //显示状态
        if (message.msgStatus == 1 || message.msgStatus == 0) {
            //等待SDK加载消息
            holder.progressBar.setVisibility(View.VISIBLE);

            // Statuses 0 and 1 both count as loading.
            holder.msgView.setText(R.string.str_loading);
            holder.failedIcon.setVisibility(View.GONE);
        } else {

            if (message.msgStatus == 2) {
                holder.msgView.setText(R.string.str_load_failed); // 提示重新加载
                //加载失败
                holder.progressBar.setVisibility(View.GONE);
                holder.failedIcon.setVisibility(View.VISIBLE);
            } else {
                // 其他状态直接按未知消息处理
                holder.progressBar.setVisibility(View.GONE);
                holder.failedIcon.setVisibility(View.GONE);

                // For example, status 3 lands here: no spinner, no retry icon, unknown-message
                // text, and the action area and divider hidden.
                holder.msgView.setText(R.string.str_unknown_msg);
                holder.actionsLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }
        }

        // The retry listener is attached only while the icon shows, which means status 2. It
        // receives the base-class message field, the same object as the local one.
        if(holder.failedIcon.getVisibility()==View.VISIBLE){
            holder.failedIcon.setOnClickListener(new ReReceiveMsgClickListener(this.message));
        }

        longClickListener.setMessage(message);
        holder.contentLayout.setOnLongClickListener(longClickListener);
    }
}
