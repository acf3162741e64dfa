/*
 * Caches the views of a rich message row: content, sub-text, image, load and resend indicators,
 * and a translation group. The constructor sets only the type pair, so every view field starts
 * null.
 */
package com.talletia.softda.moa.pubaccount.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChattingItemRichHolder extends ChattingItemHolder
{
    public TextView subText;
    public ImageView contentImage;
    public TextView contentText;
    public RelativeLayout contentLayout;
    public ImageView errorIcon;
    public ProgressBar loadingBar;
    public ImageView resendIcon;

    /**
     * The same four translation views as in the sent-text holder: a container, the text, a
     * finished marker and a progress bar.
     */
    public RelativeLayout translateLayout;
    public TextView translateText;
    public LinearLayout translateFinishLayout;
    public ProgressBar translateProgress;

    public ChattingItemRichHolder(int msgType, int sourceType)
    {
        super(msgType, sourceType);
    }
}
