/*
 * Lets the user reorder followed spaces by long-press drag, and shows each space's logo, badges
 * and counts. The public itemTouchHelper reorders this adapter's own data list in place during
 * onMove and notifies the adapter, so the list already holds the new order when dragging stops.
 * The helper has to be attached to the RecyclerView for dragging to work. Drag start and end are
 * reported to the optional DragStateListener, which is read only when the callback fires.
 */
package cn.com.talletia.app.space.ui.adapter

import android.content.Context
import android.os.Vibrator
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.Collections

/**
 * 拖动排序
 * 关注的空间的拖动排序
 */
class SpaceFollowSortAdapter(layoutResId: Int, data: MutableList<SpaceInfo>) :
    BaseQuickAdapter<SpaceInfo, BaseViewHolder>(layoutResId, data) {

    /**
     * 拖动排序
     */
    val itemTouchHelper =
        //创建ItemTouchHelper
        ItemTouchHelper(object : ItemTouchHelper.Callback() {

            //设置滑动类型标记
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                //如果是网格类型的RecyclerView
                return if (recyclerView.layoutManager is GridLayoutManager) {
                    // Grid layouts allow dragging in all four directions, and any other layout
                    // manager allows only up and down. Swipe flags are 0, so onSwiped is never
                    // reached.
                    val dragFlag =
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                    //初始化标志来处理所有方向的拖动
                    makeMovementFlags(dragFlag, 0)
                } else {
                    val dragFlag = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                    //初始化标志来处理向上和向下的拖动
                    makeMovementFlags(dragFlag, 0)
                }
            }

            //选中状态变化时调用，震动并通知拖动开始
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                // This runs on every state change, including release, where viewHolder is null and
                // the state is idle. The vibration and onDragStart fire only when a drag begins.
                super.onSelectedChanged(viewHolder, actionState)

                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Vibrates for 70 ms to signal that the item has been picked up.
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(70)

                    dragListener?.onDragStart()
                }
            }

            //手指松开的时候通知拖动结束
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // clearView runs once the item is released, so onDragEnd pairs with the
                // onDragStart above.
                dragListener?.onDragEnd()
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            //1.首先是拖动的ViewHolder
            //2.滑动到了目标位置的ViewHolder
            //3.返回说明：在拖动过程中调用
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                //得到拖动ViewHolder的position
                val fromPosition = viewHolder.adapterPosition
                //得到目标ViewHolder的position
                val toPosition = target.adapterPosition
                // Adjacent swaps move the dragged item one step at a time, which acts like a
                // remove followed by an insert. Dragging from 1 to 4 swaps (1,2), (2,3) and (3,4),
                // so the item ends at 4 and the old items 2 to 4 shift to 1 to 3.
                if (fromPosition < toPosition) {
                    //分别把中间的item位置顺序换掉
                    for (i in fromPosition until toPosition) {
                        Collections.swap(data, i, i + 1)
                    }
                } else {
                    // Dragging upward mirrors this: from 4 to 1 the swaps are (4,3), (3,2) and
                    // (2,1).
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(data, i, i - 1)
                    }
                }
                // The data changes before the adapter is notified. Returning true tells
                // ItemTouchHelper that the move was applied.
                notifyItemMoved(fromPosition, toPosition)
                return true
            }

            //是否支持长按拖动
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

        })

    override fun convert(helper: BaseViewHolder, item: SpaceInfo) {
        helper.setText(R.id.name, item.chName)
        GlideUtils.loadImage(context, item.logoIcon, helper.getView<ImageView>(R.id.space_icon), GlideOptions.Builder()
                .centerCrop().noDiskCacheEnable().placeHolderResId(R.drawable.space_icon_share)
                .errorResId(R.drawable.space_icon_share).build())
        helper.setVisible(R.id.auth_icon, item.isCertified)
        helper.setVisible(R.id.personal_icon, item.isPersonalSpace())
        //成员数量
        if (!item.memberCount.isNullOrEmpty()) {
            // A count is formatted only when present. A null or empty count clears the label, so a
            // recycled row shows no stale number.
            helper.setText(R.id.membersCountLabel, context.getString(R.string.space_members_count, item.memberCount))
        } else {
            helper.setText(R.id.membersCountLabel, "")
        }
        //页面数量
        if (!item.pageCount.isNullOrEmpty()) {
            helper.setText(R.id.pagesCountLabel, context.getString(R.string.space_pages_count, item.pageCount))
        } else {
            helper.setText(R.id.pagesCountLabel, "")
        }
    }


    /**
     * 拖动状态回调
     */
    private var dragListener: DragStateListener? = null


    /**
     * Receives the drag lifecycle: onDragStart when a long press picks up an item, and onDragEnd
     * when it is released.
     */
    interface DragStateListener {
        /**
         * 开始拖动
         */
        fun onDragStart()

        /**
         * 结束拖动
         */
        fun onDragEnd()
    }

    /**
     * 设置拖动状态回调
     */
    fun setDragListener(dragListener: DragStateListener?) {
        // Only one listener is held, and a new one replaces the old. Passing null stops the
        // notifications.
        this.dragListener = dragListener
    }

}
