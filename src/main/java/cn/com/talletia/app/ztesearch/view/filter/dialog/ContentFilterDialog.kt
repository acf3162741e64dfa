/*
 * Dialog for editing content-search filters: selected sources, selected creators and a time value,
 * with the shared state kept in ContentsFilterHolder. The view model's filtersLiveData drives the
 * display. Each emission goes through FilterObserver, which stores the filters in the holder,
 * reloads the bucket lists and rebuilds the chips for the selected sources and creators. The plus
 * buttons put the working selection into the holder before opening the picker activities. Confirm
 * writes the working selection back and applies it, and reset installs empty filters and searches
 * again. Closing with an outside tap resets each bucket's isSelected flag to match the committed
 * filters.
 */
package cn.com.talletia.app.ztesearch.view.filter.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.Observer
import cn.com.talletia.app.ztesearch.ContentsFilterHolder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.BaseDialog
import cn.com.talletia.app.ztesearch.bean.ContentsFilters
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.utils.WatermarkUtils
import cn.com.talletia.app.ztesearch.view.filter.FilterAuthorActivity
import cn.com.talletia.app.ztesearch.view.filter.FilterSourceActivity
import cn.com.talletia.app.ztesearch.viewmodel.ContentSearchViewModel
import cn.com.talletia.app.ztesearch.widget.EasyFlowLayout
import cn.com.talletia.app.ztesearch.widget.filter.TimeFilterView

class ContentFilterDialog(context: Activity, private val mViewModel: ContentSearchViewModel?, mFragment: AppCompatDialogFragment?, private val mSpaceId: String?) : BaseDialog(context) {
    /**
     * Set by reset and by confirm so that onOutsideClick leaves the selection flags alone after
     * either action. onCreate sets it back to false.
     */
    private var skipUpdate = false
    private val activity: Activity = context
    private var creatorBuckets: MutableList<FilterBucket> = ArrayList()
    private var sourceBuckets: MutableList<FilterBucket> = ArrayList()
    /**
     * Working selections shown as chips. They can differ from the holder's committed lists until
     * confirm stores them.
     */
    private var ownSelectBuckets: MutableList<FilterBucket> = ArrayList()
    private var sourceSelectBuckets: MutableList<FilterBucket> = ArrayList()
    /**
     * Time choice taken from TimeFilterView or from the observed filters. It reaches the holder
     * only on confirm.
     */
    private var timeSelect: String? = ""
    private val fragment: AppCompatDialogFragment? = mFragment

    public override fun createContentView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_search_content_filter, null)
    }

    public override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        skipUpdate = false

        //水印
        val watermark: View = findViewById(R.id.watermark)
        WatermarkUtils.showWatermark(watermark)

        val timeFilterView = findViewById<TimeFilterView>(R.id.mTimeFilterView)
        // Picking a time changes only this local value, so the choice is dropped unless confirm is
        // pressed.
        timeFilterView.setOnTimeChangedListener(object : TimeFilterView.OnTimeChangedListener {
            override fun onTimeSelected(source: String) {
                timeSelect = source
            }
        })

        val ivAddSource = findViewById<ImageView>(R.id.ivAddSource)
        ivAddSource.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val filters = ContentsFilterHolder.contentsFilters
                if (filters != null) {
                    // This assigns the working list itself, not a copy, so the source picker
                    // starts from exactly what the dialog currently shows.
                    filters.sourceSelectTemp = sourceSelectBuckets
                }
                val intent = Intent(activity, FilterSourceActivity::class.java)
                activity.startActivity(intent)
            }
        })

        val ivAddCreator = findViewById<ImageView>(R.id.ivAddCreator)
        ivAddCreator.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val filters = ContentsFilterHolder.contentsFilters
                if (filters != null) {
                    // Same hand-over as for sources: the creator picker receives the working
                    // creator list by reference.
                    filters.ownerSelectedTemp = ownSelectBuckets
                }

                val intent = Intent(activity, FilterAuthorActivity::class.java)
                activity.startActivity(intent)
            }
        })

        val btReset = findViewById<TextView>(R.id.mTvReset)
        btReset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                skipUpdate = true

                // Replaces the whole holder object with a fresh ContentsFilters, which drops time,
                // sources and creators at once. This happens before the view model is asked to
                // reset and search.
                ContentsFilterHolder.contentsFilters = ContentsFilters()

                mViewModel?.resetAndSearch()

                fragment?.dismissAllowingStateLoss()
            }
        })

        val btComfirm = findViewById<TextView>(R.id.mTvConfirm)
        btComfirm.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                skipUpdate = true

                val contentsFilters = ContentsFilterHolder.contentsFilters

                // If the holder has no filters object, nothing is saved or applied, but the dialog
                // is still dismissed.
                if (contentsFilters != null) {
                    contentsFilters.time = timeSelect
                    // The lists are stored by reference, so later edits to the working lists also
                    // change what the holder sees.
                    contentsFilters.sourceSelectList = sourceSelectBuckets
                    contentsFilters.ownSelect = ownSelectBuckets

                    ContentsFilterHolder.contentsFilters = contentsFilters

                    mViewModel?.applyFilters()
                }

                fragment?.dismissAllowingStateLoss()
            }
        })

        if (mViewModel != null && fragment != null) {
            // Observation is tied to the fragment's lifecycle. Without both a view model and a
            // fragment, the dialog never receives filter data.
            mViewModel.filtersLiveData.observe(fragment, FilterObserver(mViewModel, this))
        }

        // Inside a space (non-empty mSpaceId), the source chips and the add button are hidden, the
        // time filter is shown, and the section title becomes the time label.
        if (!TextUtils.isEmpty(mSpaceId)) {
            val flowSouce: EasyFlowLayout = findViewById(R.id.mFlowSouce)
            flowSouce.visibility = View.GONE
            val addSource: ImageView = findViewById(R.id.ivAddSource)
            addSource.visibility = View.GONE
            val mTimeFilterView: TimeFilterView = findViewById(R.id.mTimeFilterView)
            mTimeFilterView.visibility = View.VISIBLE
            val sourceTitleView: TextView = findViewById(R.id.mSourceTitleView)
            sourceTitleView.text = activity.getString(R.string.search_filter_time);
        }
    }

    /**
     * Goes over the union of working and committed buckets and flags a bucket only if the
     * committed list contains it. Example: committed [A, B] and working [A, C] give A selected, B
     * selected again even though its chip was removed, and C cleared. A null committed list skips
     * that side.
     */
    public override fun onOutsideClick() {
        if (skipUpdate) {
            return
        }

        val filters = ContentsFilterHolder.contentsFilters

        if (filters != null) {
            val select = filters.ownSelect
            if (select != null) {
                for (bucket in ownSelectBuckets + select) {
                    bucket.isSelected = select.contains(bucket)
                }
            }

            val selectedBuckets = filters.sourceSelectList
            if (selectedBuckets != null) {
                for (bucket in sourceSelectBuckets + selectedBuckets) {
                    bucket.isSelected = selectedBuckets.contains(bucket)
                }
            }

            filters.time = filters.time
        }
    }

    /**
     * Clears the source chips and replaces the stored source list. A null argument changes
     * nothing.
     */
    fun setSourceBuckets(sourceBuckets: List<FilterBucket>?) {
        if (sourceBuckets != null) {
            val mFlowSouce: EasyFlowLayout = findViewById(R.id.mFlowSouce)
            mFlowSouce.removeAllViews()
            this.sourceBuckets.clear()
            this.sourceBuckets.addAll(sourceBuckets)
        }
    }

    /**
     * Rebuilds the source chips and the working source list from the argument. A null argument
     * leaves both as they were.
     */
    fun showSourceBuckets(sourceBuckets: List<FilterBucket>?) {
        //先清空再添加，避免重复添加
        if (sourceBuckets != null) {
            val mFlowSouce: EasyFlowLayout = findViewById(R.id.mFlowSouce)
            mFlowSouce.removeAllViews()
            sourceSelectBuckets.clear()
            sourceSelectBuckets.addAll(sourceBuckets)
        }

        if (sourceBuckets != null) {
            for (filterBucket in sourceBuckets) {
                addSourceView(filterBucket)
            }
        }
    }

    fun setCreatorBuckets(creatorBuckets: List<FilterBucket>?) {
        if (creatorBuckets != null) {
            val mCreator: EasyFlowLayout = findViewById(R.id.mCreator)
            mCreator.removeAllViews()
            this.creatorBuckets.clear()
            this.creatorBuckets.addAll(creatorBuckets)
        }
    }

    /**
     * The argument is copied into the working creator list first, and the chips are then drawn
     * from that copy.
     */
    fun showOwnSelectBuckets(ownSelectBuckets: List<FilterBucket>?) {
        if (ownSelectBuckets != null) {
            this.ownSelectBuckets.clear()
            this.ownSelectBuckets.addAll(ownSelectBuckets)
        }

        //先清空再添加，避免重复添加
        if (ownSelectBuckets != null) {
            val mCreator: EasyFlowLayout = findViewById(R.id.mCreator)
            mCreator.removeAllViews()
            for (creatorBucket in this.ownSelectBuckets) {
                addCreatorView(creatorBucket)
            }
        }
    }

    /**
     * A null time stays null locally but is shown in TimeFilterView as an empty string.
     */
    fun updateTimeSelect(time: String?) {
        timeSelect = time

        var info = "${this::class.java.simpleName} updateTime timeSelect " + timeSelect
        println(info)

        val mTimeFilterView: TimeFilterView = findViewById(R.id.mTimeFilterView)
        mTimeFilterView.setTimeSelect(timeSelect?:"")
    }

    private fun addSourceView(bucket: FilterBucket?) {
        if (bucket == null) {
            return
        }

        val mFlowSouce: EasyFlowLayout = findViewById(R.id.mFlowSouce)
        mFlowSouce.addView(createSourceItemView(bucket))
    }

    /**
     * The chip label is the bucket's value. Tapping the tag removes only this chip, clears the
     * bucket's flag and drops it from the working source list. The holder is not touched until
     * confirm.
     */
    private fun createSourceItemView(bucket: FilterBucket): View {
        val itemView: View = LayoutInflater.from(getOwnerActivity()).inflate(R.layout.search_view_filter_item, null)
        val llTag: LinearLayout = itemView.findViewById(R.id.ll_tag)
        val titleView: TextView = itemView.findViewById(R.id.tv_tag_title)
        titleView.text = bucket.value
        llTag.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                val mFlowSouce: EasyFlowLayout = findViewById(R.id.mFlowSouce)
                mFlowSouce.removeView(itemView)
                bucket.isSelected = false
                sourceSelectBuckets.remove(bucket)
            }
        })
        return itemView
    }

    private fun addCreatorView(bucket: FilterBucket?) {
        if (bucket == null) {
            return
        }
        val mCreator: EasyFlowLayout = findViewById(R.id.mCreator)
        mCreator.addView(createCreatorItemView(bucket))
    }

    @SuppressLint("SetTextI18n")
    private fun createCreatorItemView(bucket: FilterBucket): View {
        val inflater: LayoutInflater = LayoutInflater.from(getOwnerActivity())
        val itemView: View = inflater.inflate(R.layout.search_view_filter_item, null)
        val llTag: LinearLayout = itemView.findViewById(R.id.ll_tag)
        val titleView: TextView = itemView.findViewById(R.id.tv_tag_title)
        titleView.text=bucket.getDisplayTitle()
        llTag.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                val mCreator: EasyFlowLayout = findViewById(R.id.mCreator)
                mCreator.removeView(itemView)
                bucket.isSelected = false
                ownSelectBuckets.remove(bucket)
            }
        })
        return itemView
    }

    /**
     * Each change in filtersLiveData is written into the holder before the dialog is updated, so
     * the picker screens and a later confirm read that same object.
     */
    class FilterObserver internal constructor(private val model: ContentSearchViewModel, private val dialog: ContentFilterDialog) : Observer<ContentsFilters> {
        override fun onChanged(filters: ContentsFilters) {
            ContentsFilterHolder.contentsFilters = filters
            println( "ContentFilterDialog  observe")

            val info = "${dialog::class.java.simpleName} timeSelect " + filters.time
            println(info)

            // Order matters here. The set calls clear the chip layouts and the show calls refill
            // them, so if a selected list is null, its chips stay empty after the set call has
            // cleared them.
            dialog.setCreatorBuckets(filters.ownerLibrary)
            dialog.setSourceBuckets(filters.sourceList)

            dialog.showOwnSelectBuckets(filters.ownSelect)
            dialog.showSourceBuckets(filters.sourceSelectList)
            dialog.updateTimeSelect(filters.time)
        }
    }
}
