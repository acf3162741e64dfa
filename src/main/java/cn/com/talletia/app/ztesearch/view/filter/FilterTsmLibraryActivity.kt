/*
 * Lets the user pick TSM library buckets held in DocumentFilterHolder and returns them as a
 * SearchEvent of type 7. onCreate attaches filterAdapter to the recycler view, wires the confirm
 * button, and then loads the held filters. A DocumentFilters event received through EventBus
 * replaces the filters and reloads them. Keyword search keeps only buckets whose others data marks
 * them as a tsm_library, and each chip from createBucketView undoes one selection.
 */
package cn.com.talletia.app.ztesearch.view.filter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.ztesearch.DocumentFilterHolder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.BaseFilterAdapter
import cn.com.talletia.app.ztesearch.adapter.DocumentSourceFilterAdapter
import cn.com.talletia.app.ztesearch.bean.DocumentFilters
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.event.SearchEvent
import cn.com.talletia.app.ztesearch.utils.ListUtils
import cn.com.talletia.app.ztesearch.utils.RecyclerUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.google.android.flexbox.FlexboxLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FilterTsmLibraryActivity: FilterBaseActivity() {

    private var filters: DocumentFilters? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        filters = DocumentFilterHolder.filters

        // The adapter is attached here, before loadFilters gives it the source buckets.
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = filterAdapter

        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener {
            // Nothing is sent while no bucket is selected; otherwise the type 7 event carries the
            // selected buckets and the screen then closes.
            if (ListUtils.isNullOrEmpty(selectedBuckets)) return@setOnClickListener
            val searchEvent = SearchEvent()
            searchEvent.type = 7
            searchEvent.data = selectedBuckets
            EventBus.getDefault().post(searchEvent)
            finish()
        }
        loadFilters()
        onSelectionChanged()
    }

    fun loadFilters() {

        // With null filters, both lists and the adapter keep what they already hold.
        filters?.let {
            // sourceBuckets come from dates and extraBuckets from timeUnits. Both lists are
            // cleared before each load.
            sourceBuckets.clear()
            extraBuckets.clear()
            it.dates?.let {
                sourceBuckets.addAll(it)
            }
            it.timeUnits?.let {
                extraBuckets.addAll(it)
            }
            applySelectedBuckets()
            filterAdapter?.setNewInstance(sourceBuckets)
        }

    }

    override fun createAdapter(): BaseFilterAdapter {
        return DocumentSourceFilterAdapter()
    }

    override fun getFilterTitle(): CharSequence {
        return getString(R.string.search_filter_selelct) + (if (LanguageUtils.isSimplifiedChinese()) "" else " ") + getString(R.string.search_filter_tsm)
    }

    override fun getHint(): CharSequence {
        return getString(R.string.search_filter_search) + (if (LanguageUtils.isSimplifiedChinese()) "" else " ") + getString(R.string.search_filter_tsm)
    }

    override fun createBucketView(bucket: FilterBucket): View {
        val selectedView = mInflater.inflate(R.layout.search_view_filter_item, null)
        val tv: TextView = selectedView.findViewById(R.id.tv_tag_title)
        // The chip shows the display name from the bucket's others data, or an empty label when
        // others or its display name is null.
        val displayName: String = bucket.others?.displayName ?:""
        tv.text = displayName
        selectedView.setOnClickListener {
            hideInputDelayed()
            findViewById<FlexboxLayout>(R.id.mFlexContainer).removeView(selectedView)
            bucket.isSelected = false
            selectedBuckets.remove(bucket)
            val position = bucket.position
            // A position of -1 means the bucket has no list row to refresh.
            if (position != -1) {
                RecyclerUtils.notifyItemChangedIfVisible(position, findViewById<RecyclerView>(R.id.mRecyclerView))
            }
            onSelectionChanged()
            scrollFlexToEnd()
            updateConfirmButton()
        }
        return selectedView
    }

    /**
     * Keeps, in sourceBuckets order, buckets whose others.libraryType is exactly "tsm_library" and
     * whose name contains the keyword, case-sensitively. Buckets without others or with an empty
     * name never match. For example, keyword "Lib" keeps a tsm_library bucket named "MainLib" but
     * not one of another library type.
     */
    override fun searchBuckets(keyword: String): List<FilterBucket>? {
        val results: MutableList<FilterBucket> = ArrayList()
        for (bucket in sourceBuckets) {
            val others = bucket.others
            others?.let {
                val name = others.name ?: ""
                val libraryType = others.libraryType ?: ""
                if (libraryType == "tsm_library") {
                    if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
                        results.add(bucket)
                    }
                }
            }

        }
        return results
    }

    /**
     * Delivered on the main thread because loadFilters updates the adapter. It replaces filters,
     * and loadFilters replaces the buckets from an earlier load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(documentFilters : DocumentFilters){
        filters = documentFilters
        loadFilters()
    }
}
