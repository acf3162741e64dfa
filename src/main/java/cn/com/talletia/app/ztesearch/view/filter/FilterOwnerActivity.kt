/*
 * Owner (author) filter screen: a chosen owner is sent back to the search page. It shows the tags
 * from DocumentFilterHolder as the starting list. Typed keywords go to ContactSearchViewModel, not
 * to a local match. The view model's keywordLiveData drives the loading and timeout state, and its
 * resultLiveData swaps in matches, an empty view or an error message. Each selected bucket shows
 * as a chip in the flex container, and tapping a chip deselects it. Confirm posts a SearchEvent of
 * type 2 carrying the selected buckets and then closes the screen.
 */
package cn.com.talletia.app.ztesearch.view.filter

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.DocumentFilterHolder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.adapter.BaseFilterAdapter
import cn.com.talletia.app.ztesearch.adapter.FilterOwnerAdapter
import cn.com.talletia.app.ztesearch.bean.DocumentFilters
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.event.SearchEvent
import cn.com.talletia.app.ztesearch.utils.ListUtils
import cn.com.talletia.app.ztesearch.utils.RecyclerUtils
import cn.com.talletia.app.ztesearch.viewmodel.ContactSearchViewModel
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.google.android.flexbox.FlexboxLayout
import org.greenrobot.eventbus.EventBus

open class FilterOwnerActivity : FilterBaseActivity() {

    private var viewModel: ContactSearchViewModel? = null
    private var documentFilters: DocumentFilters? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)
        )[ContactSearchViewModel::class.java]

        // 获取传递过来的筛选数据
        documentFilters = DocumentFilterHolder.filters

        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener {
            // With nothing selected, confirm does nothing and the screen stays open.
            if (ListUtils.isNullOrEmpty(selectedBuckets)) {
                return@setOnClickListener
            }

            // 发送选中过滤条件给到搜索主页
            val searchEvent = SearchEvent()
            // Type 2 marks this event as an owner selection; the pal library screen uses type 5.
            searchEvent.type = 2
            searchEvent.data = selectedBuckets
            EventBus.getDefault().post(searchEvent)
            finish()
        }

        // Both flags are set before loadFilters and before any setKeyword call, so they are
        // already in place for the first search.
        viewModel?.filterEnabled = true
        viewModel?.filterByGroup = true

        viewModel?.let { viewModel ->
            viewModel.keywordLiveData.observe(
                this,
                Observer { searchResult ->
                    searchResult?.let { error ->
                        if (TextUtils.isEmpty(viewModel.currentKeyword())) {
                            // If the view model no longer holds a keyword, the list is cleared
                            // with no empty view, so a stale loading view is not left on screen.
                            filterAdapter?.setNewInstance(null)
                            filterAdapter?.removeEmptyView()
                        } else {
                            // A keyword is pending, so a timeout is started for it and the loading
                            // view is shown until a result cancels that timeout.
                            findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
                                .startTimeout(viewModel.keywordLiveData.value as String)
                            filterAdapter?.setNewInstance(null)
                            filterAdapter?.setEmptyView(loadingView!!)
                        }
                    }
                }
            )

            viewModel.resultLiveData.observe(
                this,
                Observer { searchResult ->
                    searchResult?.let { srResult ->
                        this@FilterOwnerActivity.viewModel?.updateKeyword("")
                        when (srResult) {
                            is SearchResult.Success -> {
                                // Each variant cancels the timeout by its trackId before touching
                                // the list, so a late timeout cannot overwrite a result that has
                                // already arrived.
                                findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
                                    .cancelTimeout(srResult.trackId)
                                filterAdapter?.setNewInstance(srResult.response as MutableList<FilterBucket>)
                            }
                            is SearchResult.Loading -> {
                                findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
                                    .cancelTimeout(srResult.trackId)
                                filterAdapter?.setNewInstance(null)
                                filterAdapter?.setEmptyView(noDataView!!)
                            }
                            is SearchResult.Failure -> {
                                findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
                                    .cancelTimeout(srResult.trackId)
                                // On failure the old rows are kept and the message is shown
                                // through errorTipsView as the empty view.
                                errorTipsView?.setText(srResult.msg)
                                filterAdapter?.setEmptyView(errorTipsView!!)
                            }
                        }
                    }
                }
            )
        }
        loadFilters()
    }

    override fun createAdapter(): BaseFilterAdapter? {
        return FilterOwnerAdapter()
    }

    /**
     * 加载过滤数据
     */
    open fun loadFilters() {
        // Does nothing when the holder had no filters. Tags become the visible list and fileTypes
        // go to extraBuckets. applySelectedBuckets runs before the adapter receives the list.
        documentFilters?.let {
            it.tags?.let { tags -> sourceBuckets.addAll(tags) }
            it.fileTypes?.let { fileTypes -> extraBuckets.addAll(fileTypes) }

            applySelectedBuckets()

            filterAdapter?.setNewInstance(sourceBuckets)
        }
    }

    override fun getFilterTitle(): CharSequence? {
        // The two string resources are joined by a space, except when the UI language is
        // Simplified Chinese, where the words are run together.
        val spaceBuilder =
            if (LanguageUtils.isSimplifiedChinese()) "" else " "
        val titleBuilder = StringBuilder()
        titleBuilder.append(getString(R.string.search_filter_selelct))
            .append(spaceBuilder)
            .append(getString(R.string.search_filter_author))
        return titleBuilder.toString()
    }

    override fun getHint(): CharSequence? {
        // Built the same way as the title, but starting from the search string resource instead of
        // the select one.
        val spaceBuilder =
            if (LanguageUtils.isSimplifiedChinese()) "" else " "
        val hintBuilder = StringBuilder()
        hintBuilder.append(getString(R.string.search_filter_search))
            .append(spaceBuilder)
            .append(getString(R.string.search_filter_author))
        return hintBuilder.toString()
    }

    /**
     * Builds a chip for a selected bucket. Tapping the chip undoes the selection: it removes the
     * chip, clears the flag, drops the bucket from selectedBuckets and then refreshes the
     * selection, the flex scroll position and the confirm button.
     */
    @SuppressLint("SetTextI18n")
    override fun createBucketView(bucket: FilterBucket): View {
        val holderView = mInflater.inflate(R.layout.search_view_filter_item, null)
        val tvTitle = holderView.findViewById<TextView>(R.id.tv_tag_title)
        val text = bucket.getDisplayTitle()

        tvTitle.text = text
        holderView.setOnClickListener {
            hideInputDelayed()
            findViewById<FlexboxLayout>(R.id.mFlexContainer).removeView(holderView)
            bucket.isSelected = false
            selectedBuckets.remove(bucket)

            val position = bucket.position
            // A position of -1 means the bucket has no row to redraw, so the list notify is
            // skipped.
            if (position != -1) {
                RecyclerUtils.notifyItemChangedIfVisible(position, findViewById<RecyclerView>(R.id.mRecyclerView))
            }

            onSelectionChanged()
            scrollFlexToEnd()
            updateConfirmButton()
        }
        return holderView
    }

    override fun onSearch(chars: CharSequence?) {
        // Newlines are stripped, so pasted multi-line text searches as one line. For example,
        // "li\nming" becomes "liming".
        val keyword = chars?.toString()?.replace("\n", "")
        if (keyword.isNullOrEmpty() || TextUtils.isEmpty(keyword)) {
            // With an empty keyword and no source buckets, the list is blanked and errorTipsView
            // is shown with empty text. Otherwise the full source list comes back.
            if (sourceBuckets.isNullOrEmpty()) {
                filterAdapter?.setNewInstance(null)
                filterAdapter?.setEmptyView(errorTipsView!!)
                errorTipsView?.setText("")
            } else {
                filterAdapter?.setNewInstance(sourceBuckets)
            }

            // Any pending keyword timeouts are dropped and the error view is hidden, so no late
            // error appears after the search is cleared.
            findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
            findViewById<SearchNetErrorView>(R.id.mSearchErrorView).hide()
        } else {
            // 发起搜索
            viewModel?.setKeyword(keyword)
        }
    }

    /**
     * Always returns an empty list. Owner matches arrive only through resultLiveData after
     * onSearch calls setKeyword.
     */
    override fun searchBuckets(keyword: String): MutableList<FilterBucket>? {
        return mutableListOf()
    }
}
