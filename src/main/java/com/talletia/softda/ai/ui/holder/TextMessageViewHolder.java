/*
 * Holds one layout and three text views: title, subtitle and detail.
 */
package com.talletia.softda.ai.ui.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

public class TextMessageViewHolder extends BaseViewHolder2 {
    public LinearLayout layout;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
}
