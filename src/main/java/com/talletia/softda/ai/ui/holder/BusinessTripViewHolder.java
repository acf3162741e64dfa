/*
 * Holds the views BusinessTripItem fills for a trip message, from name and text to the action
 * container and jump tip.
 */
package com.talletia.softda.ai.ui.holder;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BusinessTripViewHolder extends BaseViewHolder2 {
    public TextView nameView;
    public LinearLayout contentLayout;
    public TextView msgView;
    public LinearLayout actionsLayout;
    public RelativeLayout unreadTipsLayout; // 跳转到这里的未读提示
}
