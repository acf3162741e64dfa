/*
 * Holds a content area, a name label and a message text view.
 */
package com.talletia.softda.ai.ui.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleMessageViewHolder extends BaseViewHolder2 {
    public LinearLayout contentLayout;
    public TextView nameView;
    public TextView msgView;
}
