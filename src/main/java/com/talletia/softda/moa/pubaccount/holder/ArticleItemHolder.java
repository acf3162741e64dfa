/*
 * Plain container for one extra article row, filled by MultiArticleHolder.addArticle from views
 * found by id in that row.
 */
package com.talletia.softda.moa.pubaccount.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ArticleItemHolder
{
    public View itemView;
    public TextView titleText;
    public TextView summaryText;
    public View coverArea;
    public ImageView coverImage;
    public ProgressBar loadingBar;
    public View loadFailView;
}
