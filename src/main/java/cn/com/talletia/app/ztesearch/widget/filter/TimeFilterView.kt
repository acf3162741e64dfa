/*
 * Presents time-range filter choices inflated from layout_filter_time_view and keeps at most one
 * of them highlighted. Each choice's view id maps to a range string. A tap restyles the previously
 * highlighted TextView, highlights the tapped one and passes its string to OnTimeChangedListener.
 * setTimeSelect highlights the choice matching a string without notifying the listener. Both paths
 * share selectedView as the single record of what is highlighted, and several steps print trace
 * lines to standard output.
 */
package cn.com.talletia.app.ztesearch.widget.filter

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.get
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.widget.EasyFlowLayout

class TimeFilterView : LinearLayout {
    private var selectedView : TextView? = null
    private var onTimeChangedListener : OnTimeChangedListener? = null
    // Date-math range starts passed to the listener for each option
    private val unlimitedValue : String = ""
    private val weekValue : String = "now-1w/d"
    private val monthValue : String = "now-1M/d"
    private val halfYearValue : String = "now-6M/d"
    private val yearValue : String = "now-1y/d"
    /**
     * Keyed by view id and ordered by key, so valueAt and keyAt indexes follow id order. Values
     * must stay distinct, because setTimeSelect picks the first match.
     */
    private val timeValues = SparseArray<String>()

    /**
     * The children are inflated before timeValues is filled. This order is harmless because the
     * map is read only in tap handlers and in setTimeSelect, both of which run later.
     */
    constructor(context: Context) : super(context) {
        val inflater : LayoutInflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.layout_filter_time_view,this,true)
        timeValues.put(R.id.mTvUnlimited,unlimitedValue)
        timeValues.put(R.id.mAWeek,weekValue)
        timeValues.put(R.id.mAMonth,monthValue)
        timeValues.put(R.id.mHalfYear,halfYearValue)
        timeValues.put(R.id.mAYear,yearValue)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater : LayoutInflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.layout_filter_time_view,this,true)
        timeValues.put(R.id.mTvUnlimited,unlimitedValue)
        timeValues.put(R.id.mAWeek,weekValue)
        timeValues.put(R.id.mAMonth,monthValue)
        timeValues.put(R.id.mHalfYear,halfYearValue)
        timeValues.put(R.id.mAYear,yearValue)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val inflater : LayoutInflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.layout_filter_time_view,this,true)
        timeValues.put(R.id.mTvUnlimited,unlimitedValue)
        timeValues.put(R.id.mAWeek,weekValue)
        timeValues.put(R.id.mAMonth,monthValue)
        timeValues.put(R.id.mHalfYear,halfYearValue)
        timeValues.put(R.id.mAYear,yearValue)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        println( "${this.javaClass.simpleName} onFinishInflate" )
        val childCount = findViewById<EasyFlowLayout>(R.id.mSourceLayout).childCount
        // Each direct child of mSourceLayout gets the same handler. The child is cast to TextView
        // when tapped, so every child must be one. The handler looks up the tapped view's id:
        // tapping mAMonth reports "now-1M/d", while a child whose id is absent from timeValues
        // gets highlighted and reports nothing.
        if (childCount>0){
            for (index in 0 until childCount){
                findViewById<EasyFlowLayout>(R.id.mSourceLayout).get(index)?.run {
                    this.setOnClickListener { view->
                        if (selectedView!=null){
                            selectedView?.setTextColor(ContextCompat.getColor(this@TimeFilterView.getContext(),R.color.color_313B40))
                            selectedView?.setBackgroundResource(R.drawable.bg_filter_tag)
                        }
                        selectedView = view as TextView
                        selectedView?.setTextColor(ContextCompat.getColor(this@TimeFilterView.getContext(),R.color.search_tab_title_selected_color))
                        selectedView?.setBackgroundResource(R.drawable.bg_filter_item_blue)
                        val keyId = selectedView?.id?:-1
                        val valueIndex = timeValues.indexOfKey(keyId)
                        if (valueIndex!=-1){
                            onTimeChangedListener?.onTimeSelected(timeValues.valueAt(valueIndex))
                        }
                    }
                }
            }
        }
    }

    /**
     * A null time does nothing, and the current highlight stays. Any other string first clears the
     * current highlight, so an unmatched string such as "now-2w/d" leaves no choice highlighted.
     * The work runs later through post, so the highlight does not change until the posted block
     * executes.
     */
    fun setTimeSelect(time: String?) {
        println( "${this.javaClass.simpleName} setTimeSelect $time" )
        post {
            time?.run {
                selectedView?.setTextColor(ContextCompat.getColor(getContext(),R.color.color_313B40))
                selectedView?.setBackgroundResource(R.drawable.bg_filter_tag)
                selectedView = null
                // Linear scan over the values; -1 means no option carries this string.
                val index = (0 until timeValues.size()).firstOrNull { timeValues.valueAt(it) == this } ?: -1
                println( "${this@TimeFilterView.javaClass.simpleName} index $index" )
                if (index!=-1){
                    selectedView = findViewById<EasyFlowLayout>(R.id.mSourceLayout).findViewById<TextView>(timeValues.keyAt(index))
                }
                selectedView?.setTextColor(ContextCompat.getColor(getContext(),R.color.search_tab_title_selected_color))
                println( "${this@TimeFilterView.javaClass.simpleName} mTargetView $selectedView" )
                selectedView?.setBackgroundResource(R.drawable.bg_filter_item_blue)
            }
        }
    }

    fun setOnTimeChangedListener(listener : OnTimeChangedListener?){
        onTimeChangedListener = listener
    }

    interface OnTimeChangedListener{
        fun onTimeSelected(source: String)
    }
}
