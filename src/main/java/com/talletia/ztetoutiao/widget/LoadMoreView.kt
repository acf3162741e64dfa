/*
 * Supplies the load-more footer for a BRVAH adapter: the root row comes from one layout, and each
 * state getter (loading, complete, end, fail) finds its sub-view in the holder, recolors its text
 * with the shared loading-more color and returns that view. The loading state also hides its
 * progress bar, and the loading and end states replace their text with app strings.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.get

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.ztetoutiao.R

/**
 * 自定义LoadMoreView
 */
class LoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.brvah_quick_view_load_more)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        // The spinner is hidden so the loading row shows only text; the ?. calls skip any view the
        // layout lacks instead of failing.
        val loadMoreLoadingView: View = holder.getView(R.id.load_more_loading_view)
        val loadingProgress = loadMoreLoadingView.findViewById<ProgressBar>(R.id.loading_progress)
        loadingProgress?.visibility = View.GONE
        val loadingText = loadMoreLoadingView.findViewById<TextView>(R.id.loading_text)
        loadingText?.text = loadingText?.context?.getText(R.string.zte_news_loading_more_text)
        loadingText?.setTextColor(ContextCompat.getColor(loadingText.context, R.color.loading_more_text_color))
        return loadMoreLoadingView
    }

    fun inflateLoadMoreView(context: Context): View {
        // Inflating with a null parent returns the layout detached from any holder, so its root's
        // layout_ attributes are not applied until it is added to a parent.
        return LayoutInflater.from(context).inflate(R.layout.brvah_quick_view_load_more, null)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        val loadMoreRootView = holder.getView<FrameLayout>(R.id.load_more_load_complete_view)
        // Only the first child is restyled, and only when it is a TextView; an empty container is
        // returned unchanged.
        if (loadMoreRootView.childCount > 0) {
            val loadingText: View = loadMoreRootView[0]
            if (loadingText is TextView) {
                loadingText.setTextColor(ContextCompat.getColor(loadingText.context, R.color.loading_more_text_color))
            }
        }
        return loadMoreRootView
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        val loadMoreRootView = holder.getView<ViewGroup>(R.id.load_more_load_end_view)
        // Same first-child rule as the complete view, but the end view also gets the app's "all
        // loaded" string in place of the layout's text.
        if (loadMoreRootView.childCount > 0) {
            val loadingText: View = loadMoreRootView[0]
            if (loadingText is TextView) {
                loadingText.setTextColor(ContextCompat.getColor(loadingText.context, R.color.loading_more_text_color))
                loadingText.text = loadingText.context.getString(R.string.zte_news_has_load_end)
            }
        }
        return loadMoreRootView
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        val failureView = holder.getView<View>(R.id.load_more_load_fail_view)
        // The prompt text is looked up inside the fail view, and the ?. calls leave the view
        // unstyled when either lookup yields null.
        val promptView = failureView?.findViewById<TextView>(R.id.tv_prompt)
        promptView?.setTextColor(ContextCompat.getColor(promptView.context, R.color.loading_more_text_color))
        return failureView
    }
}
