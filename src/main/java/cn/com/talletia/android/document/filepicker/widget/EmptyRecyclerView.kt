/*
 * A RecyclerView that shows a separately supplied empty view only while its adapter has zero
 * items, and hides it otherwise. An adapter data observer reruns the check after whole-set
 * changes, insertions and removals. setAdapter moves that observer from the old adapter to the new
 * one, and setting the empty view checks at once.
 */
package cn.com.talletia.android.document.filepicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyRecyclerView : RecyclerView {
    private var mEmptyView: View? = null
    /**
     * The empty view is rechecked after notifyDataSetChanged and after item-range insertions and
     * removals.
     */
    var observer: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            checkIfEmpty()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            checkIfEmpty()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            checkIfEmpty()
        }
    }

    constructor(context: Context?) : super(context!!) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {}

    /**
     * Does nothing until both an empty view and an adapter are set. For example, an adapter with 0
     * items makes the empty view VISIBLE, and one with 3 items makes it GONE.
     */
    internal fun checkIfEmpty() {
        if (mEmptyView != null && adapter != null) {
            mEmptyView!!.visibility = if (adapter!!.itemCount > 0) View.GONE else View.VISIBLE
        }
    }

    public fun setmEmptyView(mEmptyView: View?) {
        this.mEmptyView = mEmptyView
        checkIfEmpty()
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        val oldAdapter = getAdapter()
        // Unregistering first stops the replaced adapter from changing this view's empty state
        // later.
        oldAdapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        checkIfEmpty()
    }
}
