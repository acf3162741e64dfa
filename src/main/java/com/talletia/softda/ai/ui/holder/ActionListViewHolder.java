/*
 * Holds a title view and a left and a right layout, each paired with its own text view.
 */
package com.talletia.softda.ai.ui.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionListViewHolder extends BaseViewHolder2 {
    public TextView titleView;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public TextView leftText;
    public TextView rightText;
}
