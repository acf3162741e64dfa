/*
 * Holds an image view, a progress bar and a text label on top of the shared time view.
 */
package com.talletia.softda.ai.ui.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ImageMessageViewHolder extends BaseViewHolder2 {
    public ImageView iconView;
    public ProgressBar progressBar;
    public TextView textView;
}
