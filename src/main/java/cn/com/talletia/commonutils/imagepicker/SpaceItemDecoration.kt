/*
 * Pads every RecyclerView item by the same amount on all four sides, so neighbouring cells end up
 * about space pixels apart.
 */
package cn.com.talletia.commonutils.imagepicker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [space] pixels around every grid cell.
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each neighbour gives half, and the halves add up to the gap. Integer division drops an
        // odd pixel: space 9 gives 4 per side, so cells sit 8 apart.
        outRect.set(space / 2, space / 2, space / 2, space / 2)
    }
}
