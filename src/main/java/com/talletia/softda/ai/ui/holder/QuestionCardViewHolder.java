/*
 * Holds one question card's views; CardItem fills four of them, and CardListItem all but the time
 * view for each card.
 */
package com.talletia.softda.ai.ui.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

public class QuestionCardViewHolder extends BaseViewHolder2 {
    public LinearLayout contentLayout;
    public TextView nameView;
    public TextView titleView;
    public LinearLayout questionListLayout;
    public TextView moreButton;
    public TextView leftIcon;
    public TextView rightIcon;
}
