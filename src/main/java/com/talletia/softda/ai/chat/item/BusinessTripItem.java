/*
 * Chat row for a trip message: a title and up to three tappable action rows, each posting its
 * action on the default EventBus. createView reuses a recycled view only when its tag holds a
 * BusinessTripViewHolder, and otherwise inflates a new one; bindView then fills the holder.
 * createView must run first, since bindView inflates action rows with the inflater it saves. The
 * long-press listener travels with the view in a tag keyed by the content layout's id, so a
 * recycled view brings back its own listener.
 */
package com.talletia.softda.ai.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.MainService;
import com.talletia.softda.ai.bean.BusinessTripAction;
import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.ui.holder.BusinessTripViewHolder;
import com.talletia.softda.ai.event.BusinessActionClickEvent;
import com.talletia.softda.ai.chat.listener.AiMsgLongClickListener;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.BusinessTripMsg;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class BusinessTripItem  extends BaseMessageItem {
    public LayoutInflater inflater;
    /**
     * Zero means no row is highlighted, as bindView only tests for a non-zero match.
     */
    public int highlightMsgId; // 跳转过来被高亮的消息的msgId

    public BusinessTripItem(BaseMessage msg, int highlightMsgId) {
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
            if(holder instanceof BusinessTripViewHolder) {
                needLoadLayout = false;
                BusinessTripViewHolder viewHolder = (BusinessTripViewHolder) holder;
                view = convertView;
                // Replaces the listener given to this item with the one stored on the recycled
                // view. Each view therefore keeps one listener, and bindView just points it at the
                // new message.
                longClickListener = (AiMsgLongClickListener) convertView.getTag(viewHolder.contentLayout.getId());
            }
        }

        if(needLoadLayout) {
            view = inflater.inflate(R.layout.ai_msg_business_trip_item, null);
            BusinessTripViewHolder viewHolder = new BusinessTripViewHolder();
            viewHolder.timeView = view.findViewById(R.id.tv_ai_msg_time);
            viewHolder.actionsLayout = view.findViewById(R.id.ll_business_trip_actions);
            viewHolder.nameView = view.findViewById(R.id.tv_ai_name);
            viewHolder.contentLayout = view.findViewById(R.id.ll_msg_content);
            viewHolder.msgView = view.findViewById(R.id.tv_business_trip_msg);
            viewHolder.unreadTipsLayout = view.findViewById(R.id.rl_chating_unReadTips);

            // Stores the listener set through setLongClickListener before this call; bindView
            // calls setMessage on it, so it must be set by then.
            view.setTag(viewHolder.contentLayout.getId(), longClickListener);
            // The holder tag is what the instanceof check above looks for on reuse.
            view.setTag(viewHolder);
        }

        return view;
    }

    @Override
    public void bindView(Context context, BaseViewHolder2 holder2, int position, boolean needReloadImage) {
        BusinessTripMsg message = (BusinessTripMsg) getMessage();
        UcsLogger.logDebug("BusinessTripTxtItemReceive", "setViewDataValue tripMsg="+message);
        BusinessTripViewHolder holder = (BusinessTripViewHolder) holder2;

        // The tip shows only when highlightMsgId is non-zero and equals this message's mid. For
        // example, 42 against mid 42 shows it, while 0 always hides it.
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

        // When MainService.isSdCardReady() returns true the Chinese title is shown, otherwise
        // titleEn; the action labels below follow the same test.
        if(MainService.isSdCardReady()) {
            holder.msgView.setText(message.title);
        } else {
            holder.msgView.setText(message.titleEn);
        }
        if(null != message.actionList) {
            holder.actionsLayout.setVisibility(View.VISIBLE);
            // Clears rows left from the message this recycled view showed last.
            holder.actionsLayout.removeAllViews();
            int size = message.actionList.size();
            // Caps the rows at three: a list of five actions shows only its first three.
            if(size > 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                BusinessTripAction action = message.actionList.get(i);
                RelativeLayout pointLayout = (RelativeLayout) inflater.inflate(R.layout.ai_one_business_trip_action, null).findViewById(R.id.rl_one_action);
                TextView actionBtn = pointLayout.findViewById(R.id.tv_action);

                if(MainService.isSdCardReady()) {
                    actionBtn.setText(action.actionDescZh);
                } else {
                    actionBtn.setText(action.actionDescEn);
                }

                pointLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the tapped action, with its type and paramJson, to EventBus
                        // subscribers.
                        EventBus.getDefault().post(new BusinessActionClickEvent(action));
                    }
                });

                holder.actionsLayout.addView(pointLayout);
            }
        } else {
            holder.actionsLayout.setVisibility(View.GONE);
        }

        // Points the shared listener at this message before hooking it to the content area.
        longClickListener.setMessage(message);
        holder.contentLayout.setOnLongClickListener(longClickListener);
    }
}
