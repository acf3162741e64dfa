/*
 * Holds a multi-article message row: one header article holder plus a growing list of holders for
 * added articles. Each added row is inserted into the same view group that contains the header's
 * cover area. headerHolder.coverArea must be set before addArticle is called, or reading its
 * parent throws NullPointerException.
 */
package com.talletia.softda.moa.pubaccount.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.softda.R;

import java.util.ArrayList;
import java.util.List;

public final class MultiArticleHolder extends ChattingItemHolder
{
    public LinearLayout container;
    public TextView header;
    public ArticleHeaderHolder headerHolder = new ArticleHeaderHolder();
    public List<ArticleItemHolder> articles = new ArrayList<>();

    public MultiArticleHolder(int msgType, int sourceType)
    {
        super(msgType, sourceType);
    }

    /**
     * Wraps the given row view in a new ArticleItemHolder, inserts it into the layout and records
     * it, then returns this so calls can be chained.
     */
    public final ChattingItemHolder addArticle(View view)
    {
        final ViewGroup group = (ViewGroup) headerHolder.coverArea.getParent();
        ArticleItemHolder holder = new ArticleItemHolder();
        holder.itemView = view;
        holder.titleText = (TextView) view.findViewById(R.id.title);
        holder.summaryText = (TextView) view.findViewById(R.id.summary);
        holder.coverArea = view.findViewById(R.id.cover_area);
        holder.coverImage = (ImageView) view.findViewById(R.id.cover);
        holder.loadingBar = (ProgressBar) view.findViewById(R.id.loading_tips);
        holder.loadFailView = view.findViewById(R.id.loadimage_fail_tips);

        // 这里添加到尾部的前一个位置
        group.addView(view, group.getChildCount() - 1);

        articles.add(holder);
        return this;
    }
}
