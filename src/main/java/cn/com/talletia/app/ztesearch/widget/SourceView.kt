/*
 * Shows a row of source tags, keeps at most one of them highlighted, and reports the source string
 * of a tapped tag. sourceValues maps each tag's view id to its string. Taps go through the
 * listeners set in onFinishInflate, and selection from code goes through setSourceSelect. Both
 * paths reset the old selectedView and then restyle the new one. Only taps notify the listener;
 * setSourceSelect changes the highlight without notifying it.
 */
package cn.com.talletia.app.ztesearch.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.get
import cn.com.talletia.app.ztesearch.R
import kotlinx.android.synthetic.main.layout_icenter_source_view.view.mSourceLayout

class SourceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {
    private var sourceChangeListener: OnSourceChangeListener? = null
    private var selectedView: TextView? = null
    /**
     * Keyed by tag view id. Taps look up a string from an id, and setSourceSelect looks up an id
     * from a string.
     */
    private val sourceValues = SparseArray<String>()

    init {
        sourceValues.apply {
            put(R.id.mTvUnlimited, "")
            put(R.id.mTvICenter, "iCenter")
            put(R.id.mTvTsm, "tsm")
            put(R.id.mTvUdm, "udm")
            put(R.id.mTvPal, "pal")
        }

        LayoutInflater.from(context).inflate(R.layout.layout_icenter_source_view, this, true)
    }

    fun setSourceSelect(source: String) {
        // Posted to the view's message queue, so the restyling runs on the UI thread.
        post {
            if (null == source) return@post

            var index = (0 until sourceValues.size()).firstOrNull { sourceValues.valueAt(it) == source } ?: -1
            selectedView?.setTextColor(ContextCompat.getColor(context, R.color.color_313B40))
            selectedView?.setBackgroundResource(R.drawable.bg_filter_tag)
            selectedView = null
            // An unmatched source such as "x" leaves index at -1, so the old tag is reset and no
            // tag is highlighted.
            if (index != -1) {
                selectedView = mSourceLayout.findViewById<TextView>(sourceValues.keyAt(index))
            }
            selectedView?.setTextColor(ContextCompat.getColor(context, R.color.search_tab_title_selected_color))
            selectedView?.setBackgroundResource(R.drawable.bg_filter_item_blue)
        }
    }

    /**
     * One listener is attached per child of mSourceLayout. Each tapped child is cast to TextView,
     * so every child has to be one.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        for (position in 0 until mSourceLayout.childCount) {
            mSourceLayout[position].setOnClickListener {
                if (null != selectedView) {
                    selectedView?.setTextColor(ContextCompat.getColor(context, R.color.color_313B40))
                    selectedView?.setBackgroundResource(R.drawable.bg_filter_tag)
                }

                selectedView = it as TextView
                selectedView?.setTextColor(ContextCompat.getColor(context, R.color.search_tab_title_selected_color))
                selectedView?.setBackgroundResource(R.drawable.bg_filter_item_blue)

                // Finds the tapped tag's string by its view id before notifying the listener.
                var index = sourceValues.indexOfKey(selectedView?.id ?: -1)
                if (-1 != index) {
                    sourceChangeListener?.onSourceChanged(sourceValues.valueAt(index))
                }
            }
        }
    }

    fun setOnSourceChangeListener(listener: OnSourceChangeListener?) {
        sourceChangeListener = listener
    }

    interface OnSourceChangeListener {
        /**
         * 切换人员来源
         */
        fun onSourceChanged(source: String)
    }
}
