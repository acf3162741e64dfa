/*
 * Chat row for a single question card: a title and one tappable row per question. It follows the
 * same createView-then-bindView order as the other items. A recycled view is reused only when its
 * tag holds a QuestionCardViewHolder, and the long-press listener is carried in a tag keyed by the
 * content layout's id. Each question row starts a OneQuestionClickListener for that question and
 * also opens the long-press menu.
 */
package com.talletia.softda.ai.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.ui.holder.QuestionCardViewHolder;
import com.talletia.softda.ai.chat.listener.AiMsgLongClickListener;
import com.talletia.softda.ai.chat.listener.OneQuestionClickListener;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.RobotMsg;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

public class CardItem extends BaseMessageItem {
    public LayoutInflater inflater;

    public CardItem(BaseMessage msg) {
        super(msg);
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView) {
        this.inflater = inflater;
        View view = null;
        boolean needLoadLayout = true;
        if(null != convertView) {
            BaseViewHolder2 holder = (BaseViewHolder2) convertView.getTag();
            if(holder instanceof QuestionCardViewHolder) {
                needLoadLayout = false;
                QuestionCardViewHolder viewHolder = (QuestionCardViewHolder) holder;
                view = convertView;
                // The recycled view's stored listener replaces this item's own, so bindView
                // updates the listener the view already uses.
                longClickListener = (AiMsgLongClickListener) convertView.getTag(viewHolder.contentLayout.getId());
            }
        }

        if(needLoadLayout) {
            view = inflater.inflate(R.layout.ai_msg_card_receive_item, null);

            QuestionCardViewHolder viewHolder = new QuestionCardViewHolder();
            viewHolder.timeView = view.findViewById(R.id.tv_ai_msg_time);
            viewHolder.titleView = view.findViewById(R.id.tv_card_title);
            viewHolder.questionListLayout = view.findViewById(R.id.ll_question_list);
            viewHolder.contentLayout = view.findViewById(R.id.ll_msg_content);

            // Saves the listener given before this call; bindView calls setMessage on it, so it
            // must be set by then.
            view.setTag(viewHolder.contentLayout.getId(), longClickListener);
            view.setTag(viewHolder);
        }

        return view;
    }

    @Override
    public void bindView(Context context, BaseViewHolder2 holder2, int position, boolean needReloadImage) {
        RobotMsg msg = (RobotMsg) getMessage();

        UcsLogger.logDebug("CardMsgItem", "setViewDataValue msg=" + msg.toString());
        QuestionCardViewHolder holder = (QuestionCardViewHolder) holder2;
        if (msg.isShowTime) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(DateFormatUtil.getAiMsgTimeFormat(msg.msgTime));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // Done before the null check, so a recycled view never keeps rows of an earlier card, even
        // when this message has none.
        holder.questionListLayout.removeAllViews();
        longClickListener.setMessage(msg); // 设置消息体，用于长按操作
        // With no card, the title is left untouched and the question list stays empty.
        if(null != msg.questionCard) {
            holder.titleView.setText(msg.questionCard.title);
            String originKey = msg.questionCard.originKey;
            int cardType = msg.questionCard.type;
            // Each question gets its own row and click listener, carrying the card's type and
            // originKey along with the question text.
            for (String question : msg.questionCard.questions) {
                RelativeLayout pointLayout = (RelativeLayout) inflater.inflate(R.layout.ai_msg_one_question_item, null).findViewById(R.id.rl_item_question);
                TextView questionText = pointLayout.findViewById(R.id.tv_question);
                questionText.setText(question);
                questionText.setOnClickListener(new OneQuestionClickListener(context, question, cardType, originKey));
                questionText.setOnLongClickListener(longClickListener); // 长按菜单

                holder.questionListLayout.addView(pointLayout);
            }
        }

        holder.contentLayout.setOnLongClickListener(longClickListener);
    }
}
