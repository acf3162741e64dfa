/*
 * Shows a bottom-sheet menu grid whose items can be reordered by dragging and, in edit mode, moved
 * between two groups by a tap. onActivityCreated finds the dialog's views, wires the drag callback
 * and builds the grid, whose column count depends on whether the language is Simplified Chinese. A
 * tap in edit mode switches the item's type between 2 and 4 and reports the move through
 * onMenuItemInserted or onMenuItemSwapped. When the target slot is on screen, a bitmap image of
 * the item slides there while the real view stays hidden. By default every reordering ends in
 * onMenuItemChanged, which subclasses override to apply it.
 */
package com.talletia.ztetoutiao.base

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.framework.data.utils.LanguageUtils

import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.adapter.MenuConfigAdapter
import com.talletia.ztetoutiao.model.MenuInfo
import com.talletia.ztetoutiao.utils.ItemDragHelperCallBack
import com.talletia.ztetoutiao.utils.WatermarkHelper
import com.talletia.ztetoutiao.utils.listener.PositionChangedListener

open class BaseItemTouchDialogFragment : BaseFixedBottomSheetDialogFragment(),
    PositionChangedListener {
    private var recyclerView: RecyclerView? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Shared with subclasses. The span lookup, click handling and move logic all read its data and
     * view types.
     */
    protected var adapter: MenuConfigAdapter = MenuConfigAdapter()
    /**
     * Created once with the fragment. onActivityCreated sets its position listener to this
     * fragment, so drag reorders reach onPositionChanged.
     */
    private val dragCallback: ItemDragHelperCallBack = ItemDragHelperCallBack()
    /**
     * Length in milliseconds of the slide played when a tapped item moves between groups.
     */
    private val animationDuration = 360

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views are looked up on the dialog, not a fragment view. If the dialog is null, each
        // lookup yields null and the safe calls below skip their work.
        recyclerView = dialog?.findViewById(R.id.recycler_view)
        val translucentView: View? = dialog?.findViewById(R.id.translucent_view)
        val waterMarkView: View? = dialog?.findViewById(R.id.waterView)
        // Tapping the translucent area closes the sheet, even after state has been saved.
        translucentView?.setOnClickListener { dismissAllowingStateLoss() }
        waterMarkView?.let { WatermarkHelper.showWatermark(it) }
        itemTouchHelper = ItemTouchHelper(dragCallback)
        dragCallback.onPositionChangedListener = this
        itemTouchHelper?.attachToRecyclerView(recyclerView)
        Log.d("TestView",
            "onActivityCreated isChina--->" + LanguageUtils.isSimplifiedChinese())
        recyclerView?.setNestedScrollingEnabled(false)
        setupLayoutManager()

        // Clicks go through handleItemClick, which uses the adapter's edit mode to choose between
        // a group move and onMenuItemClicked.
        adapter.setOnItemClickListener { _, view, position ->
            handleItemClick(view, position)
        }
    }

    /**
     * Builds a new grid layout manager on every call, with 4 columns for Simplified Chinese and 3
     * otherwise, and sets the adapter again. It runs at creation and on each orientation change.
     */
    private fun setupLayoutManager() {
        val spanManager = if (LanguageUtils.isSimplifiedChinese()) {
            GridLayoutManager(context, 4)
        } else {
            GridLayoutManager(context, 3)
        }
        recyclerView?.layoutManager = spanManager
        spanManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = adapter.getItemViewType(position)
                // view types 1 and 3 take a whole row
                return if (itemViewType == 1
                    || itemViewType == 3) {
                    // For example, a full-row item takes 4 of 4 columns in Simplified Chinese, so
                    // the next item starts a new row.
                    spanManager.spanCount
                } else {
                    1
                }
            }
        }
        recyclerView?.adapter = adapter
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // Rebuilds the grid only when the orientation differs from the stored one. Any
            // exception thrown here is caught and dropped.
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation
                setupLayoutManager()
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * position comes from the click listener and is used directly as an index into adapter.data.
     */
    private fun handleItemClick(view: View, position: Int) {
        if (adapter.editMode) {
            // in edit mode a tap moves the item between the two groups
            val info = adapter.data[position] as MenuInfo
            // Only types 2 and 4 move. A tap on any other type in edit mode does nothing.
            if (info.itemType == 2) {
                moveItemToOther(position)
            } else if (info.itemType == 4) {
                moveItemToMine(position)
            }
        } else {
            onMenuItemClicked(view, position, adapter.data[position] as MenuInfo)
        }
    }

    /**
     * Hook for taps outside edit mode. It is empty by default.
     */
    open fun onMenuItemClicked(view: View, position: Int, item: MenuInfo) {}

    /**
     * Turns a type-2 item into type 4 and reports the move as an insertion at the slot before
     * findAfterRecommendIndex. The item is only retyped and reported, with no slide, in two cases:
     * the target view is not a laid-out child (a null view gives -1 from indexOfChild), or the
     * index is -1.
     */
    private fun moveItemToOther(position: Int) {
        val item = adapter.data[position] as MenuInfo
        val targetPos = adapter.findAfterRecommendIndex()
        val fromHolder: RecyclerView.ViewHolder? = recyclerView?.findViewHolderForAdapterPosition(
            position)
        // Throws if the tapped position has no view holder, because the result is forced non-null.
        // Subtracting the header count turns the adapter position into a data index.
        val toPos = fromHolder?.adapterPosition!! - adapter.headerLayoutCount
        val targetView = recyclerView!!.layoutManager!!.findViewByPosition(targetPos)
        val dragView = recyclerView!!.layoutManager!!.findViewByPosition(toPos)
        if (recyclerView?.indexOfChild(targetView)!! < 0 || targetPos == -1) {
            // need layout, no need move
            item.itemType = 4
            // For example, with 10 data items and no target index, the move is reported to index
            // 9.
            onMenuItemInserted(toPos, (if (targetPos == -1) adapter.data.size else targetPos) - 1)
        } else {
            val gridManager = recyclerView?.layoutManager as GridLayoutManager
            val spanCount = gridManager.spanCount
            val targetLeft = targetView!!.left
            var targetTop = targetView.top
            // For example, with 4 columns and 5 normal items, 5 % 4 == 1, so the slide ends one
            // item height above the target view.
            if (adapter.countNormalItems() % spanCount == 1) {
                targetTop -= targetView.height
            }
            item.itemType = 4
            onMenuItemInserted(toPos, targetPos - 1)
            animateItemToPosition(dragView!!, targetLeft, targetTop)
        }
    }

    /**
     * Mirror of moveItemToOther. A type-4 item becomes type 2 and is reported through
     * onMenuItemSwapped to the index after findRecommendIndex, or to index 1 when that index is
     * -1.
     */
    private fun moveItemToMine(position: Int) {
        val item = adapter.data[position] as MenuInfo
        val fromHolder: RecyclerView.ViewHolder? = recyclerView?.findViewHolderForAdapterPosition(
            position)
        val targetPos = adapter.findRecommendIndex()
        val toPos = fromHolder?.adapterPosition!! - adapter.headerLayoutCount
        val targetView = recyclerView!!.layoutManager!!.findViewByPosition(targetPos)
        val dragView = recyclerView!!.layoutManager!!.findViewByPosition(toPos)
        if (recyclerView?.indexOfChild(targetView)!! < 0 || targetPos == -1) {
            // need layout, no need move
            item.itemType = 2
            onMenuItemSwapped(toPos, (if (targetPos == -1) 0 else targetPos) + 1)
        } else {
            val gridManager = recyclerView?.layoutManager as GridLayoutManager
            val spanCount = gridManager.spanCount
            // The slide ends just right of the target view. For example, left 300 and width 100
            // give 400.
            var targetLeft: Int = targetView!!.left + targetView.width
            var targetTop = targetView.top
            // When the normal items exactly fill their rows, the slot starts a new row. It uses
            // the left of the first view in the last row of normal items, one row lower.
            if (adapter.countNormalItems() % spanCount == 0) {
                val tempView: View = recyclerView!!.layoutManager!!.findViewByPosition(
                    adapter.findRecommendIndex() - spanCount)!!
                targetLeft = tempView.left
                val top = tempView.top
                targetTop = top + tempView.height
            }
            item.itemType = 2
            onMenuItemSwapped(toPos, targetPos + 1)
            animateItemToPosition(dragView!!, targetLeft, targetTop)
        }
    }

    /**
     * x and y are absolute pixel offsets from the image's start. fillAfter keeps the image at the
     * end point until the listener removes it.
     */
    private fun createTranslateAnimation(x: Float, y: Float): TranslateAnimation {
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF,
            0f,
            Animation.ABSOLUTE,
            x,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.ABSOLUTE,
            y)
        animation.duration = animationDuration.toLong()
        animation.fillAfter = true
        return animation
    }

    /**
     * Builds a bitmap from the view's drawing cache and adds it to group as an ImageView placed
     * over the view. The old cache is destroyed first so the image shows current content. The top
     * margin is the view's screen y less the list's, so a view at 900 in a list at 600 gets 300.
     */
    private fun createDragImage(group: ViewGroup, view: View): ImageView {
        view.destroyDrawingCache()
        view.isDrawingCacheEnabled = true
        val imageView = ImageView(view.context)
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        imageView.setImageBitmap(bitmap)
        view.isDrawingCacheEnabled = false
        val viewLocation = IntArray(2)
        view.getLocationOnScreen(viewLocation)
        val listLocation = IntArray(2)
        recyclerView!!.getLocationOnScreen(listLocation)
        val width = bitmap.width
        val height = bitmap.height
        val layoutParams = FrameLayout.LayoutParams(width, height)
        layoutParams.setMargins(viewLocation[0], viewLocation[1] - listLocation[1], 0, 0)
        group.addView(imageView, layoutParams)
        return imageView
    }

    /**
     * x and y use the same coordinates as view.left and view.top, so the slide is their
     * difference. For example, target 400 from left 100 slides 300 px right.
     * DragImageCleanupListener later removes the image and shows the view again.
     */
    private fun animateItemToPosition(view: View, x: Int, y: Int) {
        val group = recyclerView!!.parent as ViewGroup
        val dragImage = createDragImage(group, view)
        val animation: TranslateAnimation = createTranslateAnimation((x - view.left).toFloat(),
            (y - view.top).toFloat())
        view.visibility = View.INVISIBLE
        dragImage.startAnimation(animation)
        animation.setAnimationListener(
            DragImageCleanupListener(group,
                dragImage,
                view))
    }

    /**
     * Called by the drag callback after a drag reorder.
     */
    override fun onPositionChanged(fromPosition: Int, toPosition: Int) {
        onMenuItemChanged(fromPosition, toPosition)
    }

    /**
     * Called for a tap move into the type-2 group. By default it is forwarded unchanged.
     */
    open fun onMenuItemSwapped(fromPosition: Int, toPosition: Int) {
        onMenuItemChanged(fromPosition, toPosition)
    }

    /**
     * Called for a tap move into the type-4 group. By default it is forwarded unchanged.
     */
    open fun onMenuItemInserted(fromPosition: Int, toPosition: Int) {
        onMenuItemChanged(fromPosition, toPosition)
    }

    /**
     * The one place subclasses override to apply a reordering. It is empty by default.
     */
    open fun onMenuItemChanged(fromPosition: Int, toPosition: Int) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Undoes animateItemToPosition when the slide ends. It removes the image from its group and
     * shows the hidden view again, but only if that view is still INVISIBLE.
     */
    class DragImageCleanupListener(private val group: ViewGroup, private val dragImage: ImageView,
                                   private val target: View) :
        Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            group.removeView(dragImage)
            if (target.visibility == View.INVISIBLE) {
                target.visibility = View.VISIBLE
            }
        }

        override fun onAnimationRepeat(animation: Animation) {}

    }
}
