/*
 * Shows a list of UDM library buckets, lets the user pick some of them, and posts the picked
 * buckets back over EventBus. Filter data arrives in two ways: from DocumentFilterHolder when the
 * screen is created, or from any DocumentFilters event later. Both routes go through
 * populateFilters, which reloads the bucket lists held by the base class and hands them to the
 * adapter. Tapping a chip for a selected bucket undoes that selection. Confirming sends
 * selectedBuckets in a SearchEvent and closes the screen.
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
import cn.com.talletia.app.ztesearch.bean.BucketOthers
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

/**
 * Udm知识库选择过滤器
 */
class FilterUdmLibraryActivity : FilterBaseActivity() {

    /**
     * Latest filter data. While it is null, populateFilters leaves the lists as they are.
     */
    private var filters: DocumentFilters? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filters = DocumentFilterHolder.filters

        val recyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
        recyclerView.adapter = filterAdapter

        val tvConfirm: TextView = findViewById(R.id.mTvConfirm)
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If nothing is selected, confirm is ignored and the screen stays open. Otherwise
                // the selectedBuckets list itself is the event data, and the activity finishes
                // right after posting.
                if (ListUtils.isNullOrEmpty(selectedBuckets)) {
                    return
                }

                val event = SearchEvent()
                event.type = 6
                event.data = selectedBuckets
                EventBus.getDefault().post(event)
                finish()
            }
        })

        populateFilters()
        onSelectionChanged()
    }

    /**
     * Authors become the source buckets and folder groups become the extra buckets. Both lists are
     * cleared first, so repeated calls replace the contents instead of appending, and a null list
     * just leaves its side empty. applySelectedBuckets runs before the adapter receives the list.
     */
    fun populateFilters() {
        val filters = this.filters
        if (filters != null) {
            sourceBuckets.clear()
            extraBuckets.clear()
            val authors = filters.authors
            if (authors != null) {
                sourceBuckets.addAll(authors)
            }
            val folderGroups = filters.folderGroups
            if (folderGroups != null) {
                extraBuckets.addAll(folderGroups)
            }
            applySelectedBuckets()
            if (filterAdapter != null) {
                filterAdapter!!.setNewInstance(sourceBuckets)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(documentFilters: DocumentFilters) {
        filters = documentFilters
        populateFilters()
    }

    override fun createAdapter(): BaseFilterAdapter? {
        return DocumentSourceFilterAdapter()
    }

    override fun getFilterTitle(): CharSequence? {
        // The two strings are joined with no space under Simplified Chinese and with one space in
        // any other language.
        return getString(R.string.search_filter_selelct) + (if (LanguageUtils
                        .isSimplifiedChinese()) "" else " ") + getString(R.string.search_filter_udm)
    }

    override fun getHint(): CharSequence? {
        return getString(R.string.search_filter_search).toString() + (if (LanguageUtils
                        .isSimplifiedChinese()) "" else " ") + getString(R.string.search_filter_udm)
    }

    override fun createBucketView(bucket: FilterBucket): View {
        // Builds the chip for one selected bucket, labelled with its display name, or blank when
        // others or displayName is null.
        val itemView: View = mInflater.inflate(R.layout.search_view_filter_item, null)
        val tvTag: TextView = itemView.findViewById(R.id.tv_tag_title)
        tvTag.text = bucket.others?.displayName ?: ""
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideInputDelayed()

                val flexboxLayout: FlexboxLayout = findViewById(R.id.mFlexContainer)
                flexboxLayout.removeView(itemView)

                bucket.isSelected = false
                selectedBuckets.remove(bucket)

                // A position of -1 means there is no list row to refresh. Any other value is
                // passed to RecyclerUtils together with the list.
                val position: Int = bucket.position
                if (position != -1) {
                    val recyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
                    RecyclerUtils.notifyItemChangedIfVisible(position, recyclerView)
                }
                onSelectionChanged()

                scrollFlexToEnd()
                updateConfirmButton()
            }
        })
        return itemView
    }

    /**
     * Only buckets whose libraryType is udm_library and whose name is non-empty can match, and
     * buckets without others are skipped. The match is case-sensitive, so keyword Doc matches the
     * name DocSpace but not docspace. An empty keyword matches every such bucket, because every
     * string contains the empty string.
     */
    override fun searchBuckets(keyword: String): List<FilterBucket>? {
        val results: MutableList<FilterBucket> = ArrayList()
        for (bucket in sourceBuckets) {
            val others: BucketOthers? = bucket.others
            if (others == null) {
                continue
            }
            val name = others.name ?: ""
            val libraryType = others.libraryType ?: ""
            // 只匹配udm_library类型
            if (libraryType == "udm_library") {
                if (!TextUtils.isEmpty(name) && name.contains(keyword, false)) {
                    results.add(bucket)
                }
            }
        }
        return results
    }

}
