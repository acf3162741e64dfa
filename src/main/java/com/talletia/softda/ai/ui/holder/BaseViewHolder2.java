/*
 * Base of every view holder here, giving each the message time label.
 */
package com.talletia.softda.ai.ui.holder;

import android.widget.TextView;

public class BaseViewHolder2 {
    public TextView timeView; // 消息时间
}
