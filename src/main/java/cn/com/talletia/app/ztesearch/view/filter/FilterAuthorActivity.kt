/*
 * Shows a list of authors that the user can search and pick from, then sends the picked authors
 * back through the event bus. onCreate gets the view model, sets up the confirm handler and two
 * LiveData observers, and then calls loadFilters to fill the list from the shared ContentsFilters.
 * Typed queries go through onSearch to the view model's keyword. The keyword observer shows the
 * loading view and starts the error view's timeout, and the result observer cancels that timeout
 * by trackId and fills or empties the list. Chips made by createBucketView let the user remove a
 * selection while keeping the list rows in step.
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
import cn.com.talletia.app.ztesearch.ContentsFilterHolder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.adapter.BaseFilterAdapter
import cn.com.talletia.app.ztesearch.adapter.FilterAuthorAdapter
import cn.com.talletia.app.ztesearch.bean.ContentsFilters
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.event.SearchEvent
import cn.com.talletia.app.ztesearch.utils.ListUtils
import cn.com.talletia.app.ztesearch.utils.RecyclerUtils
import cn.com.talletia.app.ztesearch.viewmodel.ContactSearchViewModel
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.google.android.flexbox.FlexboxLayout
import org.greenrobot.eventbus.EventBus

/**
 * Filter author
 */
open class FilterAuthorActivity : FilterBaseActivity() {

    /**
     * Built in onCreate with the application-scoped AndroidViewModel factory; subclasses can read
     * it, but only this class assigns it.
     */
    protected var viewModel: ContactSearchViewModel? = null
        private set

    /**
     * Taken from ContentsFilterHolder in onCreate; loadFilters reads ownerLibrary and
     * ownerSelectedTemp from it, and a null value leaves the list unfilled.
     */
    private var filters: ContentsFilters? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance))
                .get(ContactSearchViewModel::class.java)
        filters = ContentsFilterHolder.contentsFilters
        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener {
            // With nothing selected, the tap is ignored and the screen stays open.
            if (ListUtils.isNullOrEmpty(selectedBuckets)) {
                return@setOnClickListener
            }
            val event = SearchEvent()
            event.type = 4
            event.data = selectedBuckets
            // The selectedBuckets list itself is put into the event, and the screen closes right
            // after posting.
            EventBus.getDefault().post(event)
            finish()
        }
        viewModel?.filterEnabled = true
        viewModel?.filterByGroup = false
        viewModel?.apply {
            keywordLiveData.observe(this@FilterAuthorActivity, Observer { keyword ->
                if (keyword != null) {
                    // Tests the view model's keyword property rather than the emitted value, so
                    // the two can differ; an empty property clears the list and removes any empty
                    // view instead of showing loading.
                    if (TextUtils.isEmpty(this@apply.keyword)) {
                        filterAdapter?.setNewInstance(null)
                        filterAdapter?.removeEmptyView()
                    } else {
                        // The timeout is started with the keyword, while each result branch below
                        // cancels it by trackId.
                        findViewById<SearchNetErrorView>(R.id.mSearchErrorView).startTimeout(keyword)
                        filterAdapter?.setNewInstance(null)
                        filterAdapter?.setEmptyView(loadingView!!)
                    }
                }
            })
            resultLiveData.observe(this@FilterAuthorActivity, Observer { it ->
                if (it != null) {
                    viewModel?.updateKeyword("")
                    when (it) {
                        is SearchResult.Success -> {
                            findViewById<SearchNetErrorView>(R.id.mSearchErrorView).cancelTimeout(it.trackId)
                            filterAdapter?.setNewInstance(it.response as MutableList<FilterBucket>)
                        }
                        is SearchResult.Loading -> {
                            findViewById<SearchNetErrorView>(R.id.mSearchErrorView).cancelTimeout(it.trackId)
                            filterAdapter?.setNewInstance(null)
                            filterAdapter?.setEmptyView(noDataView!!)
                        }
                        is SearchResult.Failure -> {
                            findViewById<SearchNetErrorView>(R.id.mSearchErrorView).cancelTimeout(it.trackId)
                            // Only the empty view changes here; rows already shown in the list are
                            // kept.
                            errorTipsView?.setText(it.msg)
                            filterAdapter?.setEmptyView(errorTipsView!!)
                        }
                    }
                }
            })
        }
        // Runs after both observers are attached, so the list first shows the stored buckets.
        loadFilters()
    }

    override fun createAdapter(): BaseFilterAdapter? {
        return FilterAuthorAdapter()
    }

    override fun getFilterTitle(): CharSequence? {
        // The separator is empty for simplified Chinese and one space otherwise, so strings A and
        // B become "AB" or "A B".
        return getString(R.string.search_filter_selelct) + (if (LanguageUtils.isSimplifiedChinese()) "" else " ") + getString(R.string.search_filter_author)
    }

    override fun getHint(): CharSequence? {
        return getString(R.string.search_filter_search) + (if (LanguageUtils.isSimplifiedChinese()) "" else " ") + getString(R.string.search_filter_author)
    }


    /**
     * Open so subclasses can fill the list another way; it appends to sourceBuckets and
     * extraBuckets and runs applySelectedBuckets before the adapter gets sourceBuckets.
     */
    open fun loadFilters() {
        filters?.apply {
            ownerLibrary?.let { sourceBuckets.addAll(it) }
            ownerSelectedTemp?.let { extraBuckets.addAll(it) }
            applySelectedBuckets()
            filterAdapter?.setNewInstance(sourceBuckets)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun createBucketView(bucket: FilterBucket): View {
        val itemView: View = mInflater.inflate(R.layout.search_view_filter_item, null)
        itemView.findViewById<TextView>(R.id.tv_tag_title).text = bucket.getDisplayTitle()
        itemView.setOnClickListener {
            hideInputDelayed()
            // Undoes a selection: the chip leaves the container, and the bucket is unmarked and
            // dropped from selectedBuckets before its list row is refreshed.
            findViewById<FlexboxLayout>(R.id.mFlexContainer).removeView(itemView)
            bucket.isSelected = false
            selectedBuckets.remove(bucket)
            val pos = bucket.position
            // A position of -1 means there is no row to refresh; otherwise the row is redrawn only
            // if it is visible.
            if (pos != -1) {
                RecyclerUtils.notifyItemChangedIfVisible(pos, findViewById<RecyclerView>(R.id.mRecyclerView))
            }
            onSelectionChanged()
            scrollFlexToEnd()
            updateConfirmButton()
        }
        return itemView
    }

    override fun onSearch(query: CharSequence?) {
        // Newlines are stripped, so a query made only of newlines counts as empty.
        val keyword = query?.toString()?.replace("\n", "")
        if (keyword == null || TextUtils.isEmpty(keyword)) {
            // True when sourceBuckets is null or empty, since a null result is not equal to false.
            val noData = sourceBuckets?.isEmpty() != false
            if (noData) {
                filterAdapter?.setNewInstance(null)
                filterAdapter?.setEmptyView(errorTipsView!!)
                errorTipsView?.setText("")
            } else {
                filterAdapter?.setNewInstance(sourceBuckets)
            }
            // An empty query drops every pending timeout and hides the error view.
            findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
            findViewById<SearchNetErrorView>(R.id.mSearchErrorView).hide()
            return
        }
        // Non-empty queries go only to the view model, and the observers set up in onCreate handle
        // the reply.
        viewModel?.setKeyword(keyword)
    }

    override fun searchBuckets(keyword: String): List<FilterBucket>? {
        // Always returns a new empty list; results for this screen come through the view model.
        return ArrayList()
    }

}
