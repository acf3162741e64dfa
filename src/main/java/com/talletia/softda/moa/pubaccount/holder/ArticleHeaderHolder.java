/*
 * Plain container for the views of a multi-article message's header article. MultiArticleHolder
 * uses the parent of coverArea as the group that extra article rows join.
 */
package com.talletia.softda.moa.pubaccount.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ArticleHeaderHolder
{
    public ViewGroup titleLayoutInImage;
    public TextView itemView;
    public TextView titleTextInImage;
    public TextView titleText;
    public TextView detailText;
    public View coverContainer;
    public TextView summaryText;
    public ImageView coverImage;
    public View coverArea;
    public ProgressBar loadingBar;
    public View loadFailView;
}
