/*
 * Holds the views of a sent text row, filled by ChattingItemTextSend.getView and read back in
 * bindViewData. The sending bar and resend icon show send state, and the translate group shows
 * translation progress or its result.
 */
package com.talletia.softda.moa.pubaccount.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChattingItemTextSendHolder extends ChattingItemHolder
{
    public TextView contentText;
    public ImageView resendIcon;
    public ProgressBar sendingBar;

    public RelativeLayout translateLayout;
    public TextView translateText;
    public LinearLayout translateFinishLayout;
    public ProgressBar translateProgress;

    public ChattingItemTextSendHolder(int msgType, int sourceType)
    {
        super(msgType, sourceType);
    }
}
