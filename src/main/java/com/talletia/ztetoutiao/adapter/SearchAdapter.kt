package com.talletia.ztetoutiao.adapter

import androidx.core.text.HtmlCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.model.NewsItemInfo
import com.talletia.ztetoutiao.utils.ErrorClassifier

/** The search results: title (with the words found marked by the server), source and time; read ones greyed. */
class SearchAdapter : BaseQuickAdapter<NewsItemInfo, BaseViewHolder>(R.layout.layout_news_search_item), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: NewsItemInfo) {
        // The title is parsed as HTML in legacy mode, so the server's markup shows as styled text;
        // a null title becomes empty.
        holder.setText(R.id.title, HtmlCompat.fromHtml(item.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY))
        holder.setText(R.id.source, item.source)
        // A null pubTime leaves the time empty; otherwise formatPubTime gives "just now", minutes
        // ago or hours ago within a day, and the date part after that.
        holder.setText(R.id.pushTime, item.pubTime?.let { ErrorClassifier.formatPubTime(it, context) } ?: "")
        // Only haveRead == true greys the title, and a null value counts as unread.
        holder.setTextColorRes(R.id.title, if (item.haveRead == true) R.color.text_source_color else R.color.title_text_color)
    }
}
