/*
 * Lets the user pick source filter buckets, either from the list held in ContentsFilterHolder or
 * from keyword results that FilterSourceViewModel publishes, and sends the picks back as a
 * SearchEvent. onCreate loads the held buckets, then wires the confirm button and two LiveData
 * observers. The keyword observer arms the error view's timeout and shows the loading view. The
 * result observer cancels that timeout by track id and then fills the list or shows an empty or
 * error view. Chips built by createBucketView each undo one selection.
 */
package cn.com.talletia.app.ztesearch.view.filter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.ContentsFilterHolder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.adapter.BaseFilterAdapter
import cn.com.talletia.app.ztesearch.adapter.FilterSourceAdapter
import cn.com.talletia.app.ztesearch.bean.ContentsFilters
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.event.SearchEvent
import cn.com.talletia.app.ztesearch.utils.ListUtils
import cn.com.talletia.app.ztesearch.utils.RecyclerUtils
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.viewmodel.FilterSourceViewModel
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.google.android.flexbox.FlexboxLayout
import org.greenrobot.eventbus.EventBus

class FilterSourceActivity: FilterBaseActivity() {
    private var viewModel: FilterSourceViewModel? = null
    private var filters: ContentsFilters? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory is given the application instance, and the view model is stored with this
        // activity as its owner.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)).get(FilterSourceViewModel::class.java)
        filters = ContentsFilterHolder.contentsFilters
        loadFilters()
        onSelectionChanged()
        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener {
            // Confirming with nothing selected does nothing; otherwise the selected buckets go out
            // as a type 1 event and the screen closes.
            if (ListUtils.isNullOrEmpty(selectedBuckets)) return@setOnClickListener
            val searchEvent = SearchEvent()
            searchEvent.type = 1
            searchEvent.data = selectedBuckets
            EventBus.getDefault().post(searchEvent)
            finish()
        }

        viewModel?.let {
            it.keywordLiveData.observe(this, Observer<String?> { keyword ->
                if (keyword != null) {
                    // This tests the view model's keyword property, not the emitted value. If it
                    // is empty, the list is cleared with no empty view; otherwise the timeout is
                    // armed for the emitted keyword and the loading view is shown.
                    if (TextUtils.isEmpty(it.keyword)) {
                        filterAdapter?.setNewInstance(null)
                        filterAdapter?.removeEmptyView()
                    } else {
                        findViewById<SearchNetErrorView>(R.id.mSearchErrorView).startTimeout(keyword)
                        filterAdapter?.setNewInstance(null)
                        filterAdapter?.setEmptyView(loadingView!!)
                    }
                }
            })
            it.resultLiveData.observe(this, Observer<SearchResult?> { searchResult ->
                if (searchResult != null) {
                    // Every non-null result, of any kind, passes an empty keyword to updateKeyword
                    // before the list is touched.
                    viewModel?.updateKeyword("")
                    if (searchResult is SearchResult.Success) {

                        findViewById<SearchNetErrorView>(R.id.mSearchErrorView).cancelTimeout(searchResult.trackId)

                        filterAdapter?.setNewInstance(searchResult.response as MutableList<FilterBucket>)
                    } else if (searchResult is SearchResult.Loading) {
                        // A Loading result also stops the timeout, then empties the list and shows
                        // the no-data view.
                        findViewById<SearchNetErrorView>(R.id.mSearchErrorView).cancelTimeout(searchResult.trackId)

                        filterAdapter?.setNewInstance(null)
                        filterAdapter?.setEmptyView(noDataView!!)

                    } else if (searchResult is SearchResult.Failure) {

                        findViewById<SearchNetErrorView>(R.id.mSearchErrorView).cancelTimeout(searchResult.trackId)

                        // Failure sets no new list data; it puts the message into the error tips
                        // view and makes that the empty view.
                        errorTipsView?.setText(searchResult.msg)
                        filterAdapter?.setEmptyView(errorTipsView!!)
                    }
                }
            })
        }

    }



    /**
     * Appends the held source list to sourceBuckets and the held sourceSelectTemp list to
     * extraBuckets without clearing either first; onCreate is its only caller here. With no held
     * filters, nothing is loaded.
     */
    fun loadFilters() {

        filters?.let {
            it.sourceList?.let {
                sourceBuckets.addAll(it)
            }
            it.sourceSelectTemp?.let {
                extraBuckets.addAll(it)
            }
            applySelectedBuckets()
            filterAdapter?.setNewInstance(sourceBuckets)
        }

    }

    override fun createAdapter(): BaseFilterAdapter {
        return FilterSourceAdapter()
    }

    override fun getFilterTitle(): CharSequence {
        // The two strings are joined with a space, except in Simplified Chinese, where they are
        // joined directly; getHint does the same.
        return getString(R.string.search_filter_selelct) + (if (LanguageUtils.isSimplifiedChinese()) "" else " ") + getString(R.string.search_filter_space)
    }

    override fun getHint(): CharSequence {
        return getString(R.string.search_filter_search) + (if (LanguageUtils.isSimplifiedChinese()) "" else " ") + getString(R.string.search_filter_space)
    }


    override fun createBucketView(bucket: FilterBucket): View {
        val selectedView = mInflater.inflate(R.layout.search_view_filter_item, null)
        val tv: TextView = selectedView.findViewById(R.id.tv_tag_title)
        tv.text = bucket.value
        // Tapping a chip undoes its selection: the chip leaves the flex container, the bucket is
        // unselected and dropped from selectedBuckets, its row is refreshed unless its position is
        // -1, and the selection views are updated.
        selectedView.setOnClickListener {
            hideInputDelayed()
            findViewById<FlexboxLayout>(R.id.mFlexContainer).removeView(selectedView)
            bucket.isSelected = false
            selectedBuckets.remove(bucket)
            val position = bucket.position
            if (position != -1) {
                RecyclerUtils.notifyItemChangedIfVisible(position, findViewById<RecyclerView>(R.id.mRecyclerView))
            }
            onSelectionChanged()
            scrollFlexToEnd()
            updateConfirmButton()
        }
        return selectedView
    }

    override fun onSearch(keyword: CharSequence?) {
        // A non-empty keyword goes to the view model. A null or empty one uses the base behaviour,
        // and the error view then clears its timeouts and is hidden.
        if(keyword != null && !TextUtils.isEmpty(keyword)){
            SearchLogger.log("emptyKeyword","onSearchPerform  "+keyword)
            viewModel?.setKeyword(keyword.toString())
        }else{

            super.onSearch(keyword)
            findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
            findViewById<SearchNetErrorView>(R.id.mSearchErrorView).hide()

        }
    }
    /**
     * Case-sensitive substring match on each source bucket's value, kept in sourceBuckets order; a
     * null or empty value never matches. For example, keyword "new" keeps "news" but not "News".
     */
    override fun searchBuckets(keyword: String): List<FilterBucket> {
        val results: MutableList<FilterBucket> = ArrayList()
        for (bucket in sourceBuckets) {
            val value = bucket.value ?: ""
            if (!TextUtils.isEmpty(value) && value.contains(keyword)) {
                results.add(bucket)
            }
        }
        return results
    }
}
