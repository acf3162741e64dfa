/*
 * Caches the caption and image views of an image message row, beside the inherited type pair, time
 * and avatar views.
 */
package com.talletia.softda.moa.pubaccount.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class ChattingItemImageHolder extends ChattingItemHolder
{
    public TextView captionText;
    public ImageView imageView;

    public ChattingItemImageHolder(int msgType, int sourceType)
    {
        super(msgType, sourceType);
    }
}
