/*
 * Pal library filter screen. It shows the size buckets from DocumentFilterHolder and keeps the
 * mail groups as extra buckets. Typed keywords are matched locally against bucket names. A
 * DocumentFilters event delivered on the main thread replaces the stored filters and reloads both
 * lists. Chips for selected buckets work as on the owner screen. Confirm posts a SearchEvent of
 * type 5 carrying the selection and then closes the screen.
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

class FilterPalLibraryActivity : FilterBaseActivity() {

    private var documentFilters: DocumentFilters? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取传递过来的筛选数据
        documentFilters = DocumentFilterHolder.filters

        findViewById<RecyclerView>(R.id.mRecyclerView).setAdapter(filterAdapter)

        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener {
            if (ListUtils.isNullOrEmpty(selectedBuckets)) {
                return@setOnClickListener
            }

            // 发送选中过滤条件给到搜索主页
            val searchEvent = SearchEvent()
            // Type 5 marks this event as a pal library selection, as opposed to type 2 from the
            // owner screen.
            searchEvent.type = 5
            searchEvent.data = selectedBuckets
            EventBus.getDefault().post(searchEvent)
            finish()
        }

        loadFilters()
        // Runs once after the first load, so selection-dependent views are refreshed before the
        // user taps anything.
        onSelectionChanged()
    }

    /**
     * 加载过滤数据
     */
    fun loadFilters() {
        documentFilters?.let {
            // Both lists are cleared first, so a reload triggered by the event replaces the
            // buckets instead of appending duplicates.
            sourceBuckets.clear()
            extraBuckets.clear()
            it.sizes?.let { sizes -> sourceBuckets.addAll(sizes) }

            it.mailGroups?.let { mailGroups -> extraBuckets.addAll(mailGroups) }

            applySelectedBuckets()

            filterAdapter?.setNewInstance(sourceBuckets)
        }
    }

    // 刷新过滤数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(documentFilters: DocumentFilters) {
        // The new filters are stored before loadFilters runs, because loadFilters reads the field,
        // not the parameter.
        this.documentFilters = documentFilters
        loadFilters()
    }

    override fun createAdapter(): BaseFilterAdapter? {
        return DocumentSourceFilterAdapter()
    }

    override fun getFilterTitle(): CharSequence? {
        val spaceBuilder =
            if (LanguageUtils.isSimplifiedChinese()) "" else " "
        val titleBuilder = StringBuilder()
        titleBuilder.append(getString(R.string.search_filter_selelct))
            .append(spaceBuilder)
            .append(getString(R.string.search_filter_pal))
        return titleBuilder.toString()
    }

    override fun getHint(): CharSequence? {
        val spaceBuilder =
            if (LanguageUtils.isSimplifiedChinese()) "" else " "
        val hintBuilder = StringBuilder()
        hintBuilder.append(getString(R.string.search_filter_search))
            .append(spaceBuilder)
            .append(getString(R.string.search_filter_pal))
        return hintBuilder.toString()
    }

    override fun createBucketView(bucket: FilterBucket): View {
        val holderView = mInflater.inflate(R.layout.search_view_filter_item, null)
        val tvTitle = holderView.findViewById<TextView>(R.id.tv_tag_title)

        // The chip text falls back to an empty string when either others or its displayName is
        // null.
        val text: String = bucket.others?.displayName ?: ""

        tvTitle.text = text
        // Undoes the selection in the same order as the owner screen, and redraws the list row
        // only when the bucket's position is not -1.
        holderView.setOnClickListener {
            hideInputDelayed()
            findViewById<FlexboxLayout>(R.id.mFlexContainer).removeView(holderView)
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
        return holderView
    }

    // 数据源过滤
    override fun searchBuckets(keyword: String): MutableList<FilterBucket>? {
        val results = mutableListOf<FilterBucket>()
        sourceBuckets.forEach { item ->
            val others = item.others
            if (others != null) {
                val name = others.name ?: ""
                val id = others.id
                val type = others.libraryType ?: ""

                if (type == "pal_library") {
                    if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
                        results.add(item)
                    }
                }
            }
        }
        return results
    }
}
