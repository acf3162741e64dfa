/*
 * Drives a filter picker screen with three parts: a list of FilterBucket rows from an adapter the
 * subclass builds, a search box that narrows that list, and a wrapping row of chip views for the
 * chosen buckets, with the search input kept as its last child. selectedBuckets and the chips must
 * stay in the same order, because removal finds a bucket's index in the list and removes the chip
 * at that same index. Rows toggle selection through addBucketView and deselectBucket, and the
 * delete key on an empty input drops the last chip. Each change ends by refreshing the confirm
 * label, scrolling the chip row down and calling onSelectionChanged. Subclasses supply the chip
 * views and the search, and fill sourceBuckets and extraBuckets.
 */
package cn.com.talletia.app.ztesearch.view.filter

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.BaseFilterAdapter
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.bean.SoftKeyboardHider
import cn.com.talletia.app.ztesearch.utils.ListUtils
import cn.com.talletia.app.ztesearch.utils.RecyclerUtils
import cn.com.talletia.app.ztesearch.utils.WatermarkUtils
import cn.com.talletia.app.ztesearch.widget.ElectionSearchView
import cn.com.talletia.app.ztesearch.widget.LoadingView
import cn.com.talletia.app.ztesearch.widget.emptycatetory.SearchNoDataView
import cn.com.talletia.app.ztesearch.widget.errorview.ErrorTipsView

import kotlinx.android.synthetic.main.activity_filter.*

abstract class FilterBaseActivity : CategorySearchBaseActivity(), ElectionSearchView.SearchAction {

    // Set in onCreate; subclasses use it to inflate their chip views.
    protected lateinit var mInflater: LayoutInflater

    // Built by createAdapter in onCreate; if the subclass returns null, every adapter call in this
    // class is skipped.
    protected var filterAdapter: BaseFilterAdapter? = null
        private set

    // 加载布局
    protected var loadingView: LoadingView? = null
        private set
    // 无数据布局
    protected var noDataView: SearchNoDataView? = null
        private set
    // 错误布局
    protected var errorTipsView: ErrorTipsView? = null
        private set

    // Full list, shown whenever the search text is empty.
    protected val sourceBuckets = ArrayList<FilterBucket>()

    // Buckets that start selected: applySelectedBuckets adds them to the selection, and cancel
    // leaves them marked selected.
    protected val extraBuckets = ArrayList<FilterBucket>()

    // Chosen buckets, in the same order as the chips in mFlexContainer (every child but the last,
    // which is the input).
    protected val selectedBuckets = ArrayList<FilterBucket>()

    // Runs deferred scrolls and delayed keyboard hiding; it is cleared in onDestroy.
    private val handler = Handler()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        // 水印
        watermark.apply { WatermarkUtils.showWatermark(this)}
        loadingView = LoadingView(this)
        noDataView = SearchNoDataView(this)
        errorTipsView = ErrorTipsView(this)
        mInflater = LayoutInflater.from(this)
        mElectionSearch.setElectionSearchAction(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mElectionSearch.setHintText(getHint())
        mTvTitle.text = getFilterTitle()
        // Cancel rolls back the flags. A chosen bucket stays selected only if it is also in
        // extraBuckets, and every extra bucket is marked selected again. Nothing is passed on
        // before finish.
        mTvCancel.setOnClickListener {
            for (bucket in selectedBuckets) {
                bucket.isSelected = extraBuckets.contains(bucket)
            }
            for (bucket in extraBuckets) {
                bucket.isSelected = true
            }

            finish()
        }
        // 取消 item 刷新动画
        (mRecyclerView?.itemAnimator)?.let {
            if (it is SimpleItemAnimator) {
                it.supportsChangeAnimations = false
            } else {
                it.addDuration = 0
                it.changeDuration = 0
                it.moveDuration = 0
                it.removeDuration = 0
            }
        }

        filterAdapter = createAdapter()
        mRecyclerView.adapter = filterAdapter
        // A tap schedules the keyboard to hide and clears the search keyword, then toggles the
        // tapped bucket; the row is refreshed only if it is visible.
        filterAdapter?.setOnItemClickListener{ adapter, _, position ->
            hideInputDelayed()
            mElectionSearch.setKeywords("")
            (adapter.data[position] as FilterBucket?)?.let { bucket ->
                // 如果选中则反选
                if (bucket.isSelected) {
                    bucket.isSelected = false
                    deselectBucket(bucket)
                    // 反选之后刷新列表
                    RecyclerUtils.notifyItemChangedIfVisible(position, mRecyclerView)

                } else {
                    bucket.isSelected = true
                    addBucketView(bucket)
                    // 点击之后刷新列表
                    RecyclerUtils.notifyItemChangedIfVisible(position, mRecyclerView)
                }
            }
        }

    }

    // Merges extraBuckets into the selection and builds one chip per selected bucket, e.g. empty
    // selection and extras [A, B] give list [A, B] and two chips before the input. addBucketView
    // does not re-add buckets already in the list.
    open fun applySelectedBuckets() {
        selectedBuckets.addAll(extraBuckets)
        if (!ListUtils.isNullOrEmpty(selectedBuckets)) {
            for (i in selectedBuckets.indices) {
                addBucketView(selectedBuckets[i])
            }
        }

        filterAdapter?.updateSelectedBuckets(selectedBuckets)
    }

    // 添加标签
    open fun addBucketView(bucket: FilterBucket?) {

        if (bucket == null) {
            return
        }

        val bucketView: View = createBucketView(bucket)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        // 6 dp converted to pixels for this display, used on all four sides of the chip.
        val margin = DisplayUtil.dp2px(this, 6.0f)
        params.setMargins(margin, margin, margin, margin)
        bucketView.layoutParams = params

        // 添加到输入框之前
        val index = mFlexContainer.childCount
        // The chip goes in at childCount - 1, just before the input: with only the input present
        // (childCount 1) it lands at 0; with two chips plus the input (3) it lands at 2.
        mFlexContainer.addView(bucketView, index - 1/* 除去输入框的index */)
        // A bucket already in the list is not added a second time, but its chip has still been
        // added above.
        if (!selectedBuckets.contains(bucket)) {
            selectedBuckets.add(bucket)
        }

        updateConfirmButton()
        scrollFlexToEnd()
        onSelectionChanged()
    }

    abstract fun createBucketView(bucket: FilterBucket): View

    abstract fun searchBuckets(keyword: String): List<FilterBucket>?

    abstract fun createAdapter(): BaseFilterAdapter?

    open fun onSelectionChanged() {}

    open fun scrollFlexToEnd() {
        // Posted rather than run at once, so the scroll happens on a later message, after the chip
        // change has been handled.
        handler.post(object : Runnable {
            override fun run() {
                mScrollView.fullScroll(View.FOCUS_DOWN)
            }
        })
    }

    open fun updateConfirmButton() {
        val text: String
        // An empty selection shows the plain confirm label in the unselected color; otherwise the
        // label is formatted with the count (e.g. 3 for three chips) in the selected color.
        if (ListUtils.isNullOrEmpty(selectedBuckets)) {
            text = getString(R.string.zte_search_filter_confirm)
            mTvConfirm.text = text
            mTvConfirm.setTextColor(ContextCompat.getColor(this, R.color.filter_unselected))
        } else {
            text = getString(R.string.zte_search_filter_confirm_count, selectedBuckets.size)
            mTvConfirm.text = text
            mTvConfirm.setTextColor(ContextCompat.getColor(this, R.color.filter_selected))
        }
    }

    abstract fun getFilterTitle(): CharSequence?

    abstract fun getHint(): CharSequence?

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending scrolls and delayed keyboard hides so none of them run after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    open fun indexOfBucket(
        sources: List<FilterBucket>,
        bucket: FilterBucket
    ): Int {
        // Linear scan by equals; returns the first matching index, or -1 when the bucket is absent
        // or the list is empty.
        for (i in sources.indices) {
            if (sources[i] == bucket) {
                return i
            }
        }
        return -1
    }

    /**
     * 延时隐藏搜索框的键盘
     */
    open fun hideInputDelayed() {

        // Waits 500 ms, then hides the keyboard for the search input if that input exists.
        handler.postDelayed({
            hideInputs(mElectionSearch.getInputText())
        }, 500)
    }

    open fun hideInputs(focusEditText: View?) {

        focusEditText?.let {
            val keyBoardHider = SoftKeyboardHider(this, focusEditText)
            keyBoardHider.hideKeyboard()
        }
    }

    open fun deselectBucket(bucket: FilterBucket?) {

        if (bucket == null) {
            return
        }

        // Null or unselected buckets return with no change. The chip is removed at the bucket's
        // index in selectedBuckets, e.g. with [A, B, C] and B given, child 1 goes; bucket.position
        // is refreshed when it is not -1.
        if (selectedBuckets.contains(bucket)) {
            val index: Int = indexOfBucket(selectedBuckets, bucket)
            if (index != -1) {

                val position = bucket.position
                if (position != -1) {
                    RecyclerUtils.notifyItemChangedIfVisible(position, mRecyclerView)
                }

                mFlexContainer.removeViewAt(index)
                selectedBuckets.remove(bucket)
                // 减少后自动滚动移动展示输入框，避免输入的时候输入框不可见
                scrollFlexToEnd()
            }

            updateConfirmButton()
            onSelectionChanged()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // Only the press of delete is handled here; every event still goes on to super.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
            val inputText: EditText? = mElectionSearch.getInputText()
            val text = inputText?.text.toString()
            // 输入框中没有文字并且Flexbox中有view的时候, 删除上一个FilterBucket以及其所对应的view
            if (TextUtils.isEmpty(text.trim())) {
                val flexboxViewCount = mFlexContainer.childCount
                val countSelectedBuckets = selectedBuckets.size
                // Acts only when there is at least one chip and the chip count equals the list
                // size (children minus the input). Example: 4 children and 3 buckets removes child
                // 2 and selectedBuckets[2].
                if (flexboxViewCount > 1 && countSelectedBuckets > 0 && flexboxViewCount - countSelectedBuckets == 1) {
                    // 移除最后一个View
                    mFlexContainer.removeViewAt(flexboxViewCount - 2)
                    // 移除最后一个Bucket
                    val bucket = selectedBuckets[countSelectedBuckets - 1]
                    selectedBuckets.removeAt(countSelectedBuckets - 1)

                    // 如果列表数据中有该Bucket，则改变其选择状态
                    val adapter = filterAdapter
                    // Looks the bucket up in the adapter's current data, not in sourceBuckets, and
                    // clears its flag there.
                    if (adapter != null && adapter.data.contains(bucket)) {
                        val sourceIndex = indexOfBucket(adapter.data, bucket)
                        if (sourceIndex != -1) {
                            (adapter.data[sourceIndex] as FilterBucket).isSelected = false

                            RecyclerUtils.notifyItemChangedIfVisible(sourceIndex, mRecyclerView)
                        }
                    }

                }

                // 改变Bucket选择状态
                onSelectionChanged()
                scrollFlexToEnd()
                updateConfirmButton()
            }
        }

        return super.dispatchKeyEvent(event)
    }

    override fun onSearch(text: CharSequence?) {
        // 输入框中的内容有变化时
        if (TextUtils.isEmpty(text)) {
            // 如果没有输入内容就返回源数据
            filterAdapter?.setNewInstance(sourceBuckets)
        } else {
            val keyword = text.toString()
            // 在源数据中进行搜索
            val filterBuckets = searchBuckets(keyword)
            if (filterBuckets.isNullOrEmpty()) {
                filterAdapter?.setNewInstance(null)
                noDataView?.let {
                    filterAdapter?.setEmptyView(it)
                }
            } else {
                filterAdapter?.setNewInstance(filterBuckets)
            }
        }
    }
}
