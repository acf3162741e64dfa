package com.talletia.softda.moa.pubaccount.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ArticleHeaderHolder
{
    public ViewGroup parentGroup;
    public TextView timeText;
    public TextView countText;
    public TextView nameText;
    public TextView moreText;
    public View moreView;
    public TextView summaryText;
    public ImageView avatarView;
    /**
     * Its parent is the group into which MultiArticleHolder.addArticle inserts article rows.
     */
    public View coverArea;
    public ProgressBar progressBar;
    public View loadFailView;
}
