/*
 * ItemTouchHelper callback for the channel grid. getMovementFlags allows dragging only for rows of
 * view type 2, in four directions in a grid and up or down otherwise, and it never allows swiping.
 * onMove reports each accepted step to the listener as a from and to adapter position; this
 * callback itself changes no data.
 */
package com.talletia.ztetoutiao.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.talletia.ztetoutiao.utils.listener.OnPositionChangedListener

/**
 * Drags the channels of the menu grid: only the user's own channels (view type 2) move, and only among
 * themselves; each move is told to [onPositionChangedListener].
 */
class ItemDragHelperCallBack : ItemTouchHelper.Callback() {

    var onPositionChangedListener: OnPositionChangedListener? = null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder.itemViewType != 2) return makeMovementFlags(0, 0)
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {
        // A drag over a row of another view type, such as a title or a recommended channel, is
        // refused, so the user's channels stay in their own section.
        if (viewHolder.itemViewType != target.itemViewType) return false
        onPositionChangedListener?.onPositionChanged(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    /**
     * A long press starts the drag without any call to startDrag.
     */
    override fun isLongPressDragEnabled(): Boolean = true
}
