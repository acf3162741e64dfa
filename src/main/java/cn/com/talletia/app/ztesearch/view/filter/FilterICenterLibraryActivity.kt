/*
 * Library and personal-space variant of the filter screen. It reads DocumentFilters from
 * DocumentFilterHolder at creation and again whenever an instance is delivered through EventBus.
 * loadBuckets turns categories into the searchable list and owner groups into pre-selected chips.
 * Chips show the name, plus the id and a personal-document label for user libraries, and the
 * search matches that same name-plus-id text. Confirm posts the selection as a SearchEvent and
 * closes the screen; with an empty selection the tap does nothing.
 */
package cn.com.talletia.app.ztesearch.view.filter

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.com.talletia.app.ztesearch.DocumentFilterHolder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.BaseFilterAdapter
import cn.com.talletia.app.ztesearch.adapter.FilterICenterLibraryAdapter
import cn.com.talletia.app.ztesearch.bean.DocumentFilters
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.event.SearchEvent
import cn.com.talletia.app.ztesearch.utils.ListUtils
import cn.com.talletia.app.ztesearch.utils.RecyclerUtils
import cn.com.talletia.framework.data.utils.LanguageUtils

import kotlinx.android.synthetic.main.activity_filter.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FilterICenterLibraryActivity : FilterBaseActivity() {

    /**
     * Latest filter data; loadBuckets does nothing while it is null.
     */
    private var documentFilters: DocumentFilters? = null

    /**
     * Empty override, so the base class's calls to it have no effect on this screen.
     */
    override fun onSelectionChanged() {
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        documentFilters = DocumentFilterHolder.filters
        // Attaches the same adapter that the base onCreate already created and attached.
        mRecyclerView.adapter = filterAdapter

        mTvConfirm.setOnClickListener {
            if (ListUtils.isNullOrEmpty(selectedBuckets)) {
                return@setOnClickListener
            }

            // Posted on the default EventBus with type 3 and selectedBuckets as its data.
            SearchEvent().apply {
                type = 3
                data = selectedBuckets
            }.run {
                EventBus.getDefault().post(this)
            }

            finish()
        }

        loadBuckets()
        onSelectionChanged()
    }

    override fun createAdapter(): BaseFilterAdapter? {
        return FilterICenterLibraryAdapter()
    }

    override fun getFilterTitle(): CharSequence? {
        // Joins the select label, the space label, "/" and the personal label; the space after the
        // first label is left out in simplified Chinese.
        return StringBuilder().append("${getString(R.string.search_filter_selelct)}")
            .append(if (LanguageUtils.isSimplifiedChinese()) "" else " ")
            .append(getString(R.string.search_filter_space)).append("/")
            .append(getString(R.string.search_filter_personal)).toString()
    }

    override fun getHint(): CharSequence? {
        // Same pattern as the title, with the search label first.
        return StringBuilder().append("${getString(R.string.search_filter_search)}")
            .append(if (LanguageUtils.isSimplifiedChinese()) "" else " ")
            .append(getString(R.string.search_filter_space)).append("/")
            .append(getString(R.string.search_filter_personal)).toString()
    }

    /**
     * Delivered on the main thread; replaces the data and rebuilds the list and chips.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(filters: DocumentFilters) {

        documentFilters = filters
        loadBuckets()
    }

    override fun createBucketView(bucket: FilterBucket): View {

        val item: View = mInflater.inflate(R.layout.search_view_filter_item, null)
        val tvTitle = item.findViewById<View>(R.id.tv_tag_title) as TextView

        // A user library named Ann with id 42 reads Ann42 followed by the personal-document
        // string; other types show the name alone.
        var name = bucket.others?.name ?: ""
        // 个人文档在名称后加上编号
        bucket.others?.let {
            if ("icenter_user_library" == it.libraryType) {
                name = name + bucket.others?.id + getString(R.string.search_personal_document)
            }
        }

        tvTitle.text = name
        // Removes this exact chip view rather than going by index, clears the bucket's selection,
        // and refreshes its row when position is not -1.
        item.setOnClickListener {
            hideInputDelayed()
            mFlexContainer.removeView(item)
            bucket.isSelected = false
            selectedBuckets.remove(bucket)
            // 点击之后刷新列表
            val position = bucket.position
            if (position != -1) {
                RecyclerUtils.notifyItemChangedIfVisible(position, mRecyclerView)
            }

            onSelectionChanged()
            scrollFlexToEnd()
            updateConfirmButton()
        }

        return item
    }

    /**
     * Case-sensitive substring match over sourceBuckets only. A user library needs both a name and
     * an id and matches on name+id, e.g. keyword "42" finds Ann42. A plain library matches on its
     * name. Any other type never matches, and buckets without others are skipped.
     */
    override fun searchBuckets(keyword: String): List<FilterBucket>? {

        val filterBuckets = ArrayList<FilterBucket>()
        for (bucket in sourceBuckets) {
            bucket.others?.let { others ->
                val value = others?.name ?: ""
                // 编号
                val orgCode = others?.id ?: ""
                // 筛选标签类型
                val filterType = others?.libraryType ?: ""
                // 个人文档检索，需要用编号拼接名称
                if ("icenter_user_library" == filterType
                    && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(orgCode)){
                    val text = value + orgCode
                    if (text.contains(keyword)) {
                        filterBuckets.add(bucket)
                    }
                }

                // 库文档只按名称筛选
                if ("icenter_library" == filterType){
                    if (!TextUtils.isEmpty(value) && value.contains(keyword)) {
                        filterBuckets.add(bucket)
                    }
                }
            }
        }

        return filterBuckets
    }

    /**
     * Refills both lists from documentFilters; missing categories or owner groups leave that list
     * empty. applySelectedBuckets then builds the chips, and the adapter is reset to the full
     * source list.
     */
    fun loadBuckets() {
        documentFilters?.let {
            sourceBuckets.clear()
            extraBuckets.clear()
            it.categories?.let { categories ->
                sourceBuckets.addAll(categories)
            }
            it.ownerGroups?.let { ownerGroups ->
                extraBuckets.addAll(ownerGroups)
            }

            applySelectedBuckets()
            filterAdapter?.setNewInstance(sourceBuckets)
        }
    }
}
