/*
 * Chat row showing several question cards in one container, each with a coloured title, its
 * questions and a more button. createView reuses a recycled view only when its tag holds a
 * CardListViewHolder. It keeps both a MoreQuestionClickListener and the long-press listener in
 * tags keyed by the card list and content layout ids. bindView rebuilds every card from scratch on
 * each call, giving each a fresh local QuestionCardViewHolder and its own more-question listener.
 * All cards and question rows share the single long-press listener, which is set to this message.
 */
package com.talletia.softda.ai.chat.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.ai.ui.holder.BaseViewHolder2;
import com.talletia.softda.ai.ui.holder.CardListViewHolder;
import com.talletia.softda.ai.ui.holder.QuestionCardViewHolder;
import com.talletia.softda.ai.chat.listener.AiMsgLongClickListener;
import com.talletia.softda.ai.chat.listener.MoreQuestionClickListener;
import com.talletia.softda.ai.chat.listener.OneQuestionClickListener;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.QuestionCard;
import com.talletia.softda.sdk.ai.bean.RobotMsg;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;

public class CardListItem extends BaseMessageItem {
    public LayoutInflater inflater;

    /**
     * Read back from the view tag on reuse; new views get a fresh one in createView.
     */
    public MoreQuestionClickListener cardClickListener;

    public CardListItem(BaseMessage msg) {
        super(msg);
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView) {
        this.inflater = inflater;
        View view = null;
        boolean needLoadLayout = true;
        if(null != convertView) {
            BaseViewHolder2 holder = (BaseViewHolder2) convertView.getTag();
            if(holder instanceof CardListViewHolder) {
                needLoadLayout = false;
                CardListViewHolder viewHolder = (CardListViewHolder) holder;
                view = convertView;

                // Both listeners come from the recycled view's tags, replacing whatever this item
                // held.
                cardClickListener = (MoreQuestionClickListener) convertView.getTag(viewHolder.cardListLayout.getId());
                longClickListener = (AiMsgLongClickListener) convertView.getTag(viewHolder.contentLayout.getId());
            }
        }
        if(needLoadLayout) {
            view = inflater.inflate(R.layout.ai_msg_cardlist_receive_item, null);
            CardListViewHolder viewHolder = new CardListViewHolder();
            viewHolder.timeView = view.findViewById(R.id.tv_ai_msg_time);
            viewHolder.cardListLayout = view.findViewById(R.id.ll_card_list);
            viewHolder.nameView = view.findViewById(R.id.tv_ai_name);
            viewHolder.contentLayout = view.findViewById(R.id.ll_msg_content);

            // One more-question listener is made per new view and kept in that view's tags.
            cardClickListener = new MoreQuestionClickListener();
            view.setTag(viewHolder.cardListLayout.getId(), cardClickListener);
            // Saves the long-press listener given before this call; bindView calls setMessage on
            // it, so it must be set by then.
            view.setTag(viewHolder.contentLayout.getId(), longClickListener);
            view.setTag(viewHolder);
        }

        return view;
    }

    @Override
    public void bindView(Context context, BaseViewHolder2 holder2, int position, boolean needReloadImage) {
        RobotMsg msg = (RobotMsg) getMessage();

        UcsLogger.logDebug("CardListMsgItem", "setViewDataValue msg=" + msg.toString());

        CardListViewHolder holder = (CardListViewHolder) holder2;

        if (msg.isShowTime) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(DateFormatUtil.getAiMsgTimeFormat(msg.msgTime));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // The name label is hidden for card lists, both here and inside each card.
        holder.nameView.setVisibility(View.GONE);
        longClickListener.setMessage(msg);
        // Old cards of a recycled view are dropped; every bind inflates all cards again.
        holder.cardListLayout.removeAllViews();
        if(null != msg.questionCardList) {
            for(QuestionCard card : msg.questionCardList) {
                LinearLayout cardLayout = (LinearLayout) inflater.inflate(R.layout.ai_one_card_item, null).findViewById(R.id.layout_one_card);

                // This holder is only local and never stored as a tag, so nothing about a card is
                // reused between binds.
                QuestionCardViewHolder questionCardViewHolder = new QuestionCardViewHolder();
                questionCardViewHolder.contentLayout = cardLayout.findViewById(R.id.ll_msg_content);
                questionCardViewHolder.nameView = cardLayout.findViewById(R.id.tv_ai_name);
                questionCardViewHolder.titleView = cardLayout.findViewById(R.id.tv_card_title);
                questionCardViewHolder.questionListLayout = cardLayout.findViewById(R.id.ll_question_list);
                questionCardViewHolder.moreButton = cardLayout.findViewById(R.id.btn_more_question);

                // The more button is shown for every card, a null one included. Its listener gets
                // the message's msgId and the card itself.
                questionCardViewHolder.moreButton.setVisibility(View.VISIBLE);
                MoreQuestionClickListener moreClickListener = new MoreQuestionClickListener();
                moreClickListener.questionId = msg.msgId;
                moreClickListener.questionCard = card;
                questionCardViewHolder.moreButton.setOnClickListener(moreClickListener);

                questionCardViewHolder.leftIcon = cardLayout.findViewById(R.id.icon_left);
                questionCardViewHolder.rightIcon = cardLayout.findViewById(R.id.icon_right);
                questionCardViewHolder.questionListLayout.removeAllViews();
                questionCardViewHolder.nameView.setVisibility(View.GONE);
                questionCardViewHolder.contentLayout.setOnLongClickListener(longClickListener);

                // A null card still adds an empty card layout with its more button, but no title,
                // icons or questions.
                if(null != card) {
                    questionCardViewHolder.titleView.setText(card.title);
                    // setTextSize with a plain float takes scaled pixels, so this is 16sp.
                    questionCardViewHolder.titleView.setTextSize(16);
                    questionCardViewHolder.leftIcon.setVisibility(View.VISIBLE);
                    questionCardViewHolder.rightIcon.setVisibility(View.VISIBLE);

                    // Maps card type to a colour and icon set: 1 to set 2, 2 to set 3, 3 to set 1,
                    // and any other value to set 4. For example, type 2 gets question_title_3 and
                    // the _3 icons.
                    switch(card.type) {
                        case 1:
                            questionCardViewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.question_title_2));
                            questionCardViewHolder.leftIcon.setBackgroundResource(R.drawable.icon_title_left_2);
                            questionCardViewHolder.rightIcon.setBackgroundResource(R.drawable.icon_title_right_2);
                            break;
                        case 2:
                            questionCardViewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.question_title_3));
                            questionCardViewHolder.leftIcon.setBackgroundResource(R.drawable.icon_title_left_3);
                            questionCardViewHolder.rightIcon.setBackgroundResource(R.drawable.icon_title_right_3);
                            break;
                        case 3:
                            questionCardViewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.question_title_1));
                            questionCardViewHolder.leftIcon.setBackgroundResource(R.drawable.icon_title_left_1);
                            questionCardViewHolder.rightIcon.setBackgroundResource(R.drawable.icon_title_right_1);
                            break;
                        default:
                            questionCardViewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.question_title_4));
                            questionCardViewHolder.leftIcon.setBackgroundResource(R.drawable.icon_title_left_4);
                            questionCardViewHolder.rightIcon.setBackgroundResource(R.drawable.icon_title_right_4);
                    }

                    // Each question row opens its own OneQuestionClickListener with this card's
                    // type and originKey, and a long press opens the shared menu.
                    for (String question : card.questions) {
                        RelativeLayout pointLayout = (RelativeLayout) inflater.inflate(R.layout.ai_msg_one_question_item, null).findViewById(R.id.rl_item_question);
                        TextView questionText = pointLayout.findViewById(R.id.tv_question);
                        questionText.setText(question);
                        questionText.setOnClickListener(new OneQuestionClickListener(context, question, card.type, card.originKey));
                        questionText.setOnLongClickListener(longClickListener); // 长按菜单

                        questionCardViewHolder.questionListLayout.addView(pointLayout);
                    }
                }
                holder.cardListLayout.addView(cardLayout);
                // The margin is set after addView, so the params read are those the card holds
                // inside the list. LayoutParams margins are in pixels, so each card gets 20px on
                // its right.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardLayout.getLayoutParams();
                lp.rightMargin = 20;
                cardLayout.setLayoutParams(lp);
            }
        }
    }
}
