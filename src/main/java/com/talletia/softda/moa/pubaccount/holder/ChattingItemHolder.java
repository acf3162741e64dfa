/*
 * Base row holder kept as a row view's tag. getView code compares msgType and sourceType with its
 * own pair to decide whether a recycled row can be reused.
 */
package com.talletia.softda.moa.pubaccount.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class ChattingItemHolder
{
    public TextView timeView;
    public ImageView avatarView;

    public int msgType;
    public int sourceType;

    public ChattingItemHolder(int msgType, int sourceType)
    {
        this.msgType = msgType;
        this.sourceType = sourceType;
    }
}
