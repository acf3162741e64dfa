/*
 * Caches the extra views of a file message row on top of ChattingItemHolder's shared fields. The
 * constructor sets only the type pair, and the view fields stay null until the row's builder fills
 * them.
 */
package com.talletia.softda.moa.pubaccount.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ChattingItemFileHolder extends ChattingItemHolder
{
    public ImageView imageView;
    public TextView fileNameText;
    public ImageView errorIcon;
    public ProgressBar progressBar;

    public ChattingItemFileHolder(int msgType, int sourceType)
    {
        super(msgType, sourceType);
    }
}
