/*
 * Holds CardListItem's views: the card container, the long-press content area and the name label.
 */
package com.talletia.softda.ai.ui.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

// 仅适用于卡片列表消息的view
public class CardListViewHolder extends BaseViewHolder2 {
    public LinearLayout cardListLayout;
    public LinearLayout contentLayout;
    public TextView nameView;
}
