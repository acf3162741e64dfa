/*
 * Caches the views of a GIF message row, including a GifImageView from the android-gif-drawable
 * library. As with the other holders, only the type pair is set at construction.
 */
package com.talletia.softda.moa.pubaccount.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import pl.droidsonroids.gif.GifImageView;

public class ChattingItemGifHolder extends ChattingItemHolder
{
    public RelativeLayout contentLayout;
    public GifImageView gifView;
    public ImageView coverView;
    public ProgressBar progressBar;

    public ChattingItemGifHolder(int msgType, int sourceType)
    {
        super(msgType, sourceType);
    }
}
