/*
 * Shows a list of menus split by a title item (type 1, id "title"), where rows above the title are
 * the chosen menus and rows below are the rest. The adapter reads and reorders one backing list,
 * `menus`, and its binding, drag handling and callbacks all locate the title through
 * `getTitlePosition`. Binding styles each row by whether it sits above or below the title and by
 * `editMode`. The exposed `itemTouchHelper` reorders `menus` while dragging, keeps index 0 fixed
 * and stops downward moves one past the title. It reports drag start and end through
 * `DragListener`.
 */
package com.talletia.ztebigzee.adapter

import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.bean.DiscoverMenu
import java.util.Collections

class DiscoverMenuManagerDragAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context: Context? = null
    /**
     * Only the secondary constructor assigns this list. Drag moves reorder it in place with
     * `Collections.swap`.
     */
    var menus: List<DiscoverMenu>? = null
        private set
    private var dragListener: DragListener? = null
    /**
     * Holds the holder bound most recently, because `bindHolder` overwrites it on every bind.
     */
    private var currentHolder: GragViewHolder? = null
    // 是否处于编辑模式
    private var editMode = false
    // 是否处于拖拽状态
    private var dragging = false


    /**
     * Throws if `menus` is null or if `position` is out of range.
     */
    fun getMenu(position: Int): DiscoverMenu? {
        return menus!![position]
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /**
     * Copies the rows at indexes 0 up to the title, excluding the title. If no title is found, the
     * index is -1, so the loop never runs and the list comes back empty.
     */
    fun getMenusBeforeTitle(): List<DiscoverMenu>? {
        val menus: MutableList<DiscoverMenu> = ArrayList()
        val index = getTitlePosition()
        for (i in 0 until index) {
            menus.add(this.menus!![i])
        }
        return menus
    }

    fun setDragListener(dragListener: DragListener?) {
        this.dragListener = dragListener
    }

    /**
     * Finds the title by building a probe menu and calling `indexOf`, which uses `equals`. The
     * match therefore depends on how `DiscoverMenu` defines equality. Returns -1 when there is no
     * list or no match.
     */
    fun getTitlePosition(): Int {
        val menu = DiscoverMenu()
        menu.type = 1
        menu.id = "title"
        return if (menus != null) {
            menus!!.indexOf(menu)
        } else {
            -1
        }
    }


    constructor(context: Context, data: List<DiscoverMenu>, isEdit: Boolean) : this() {
        this.context = context
        menus = data
        editMode = isEdit
    }

    fun bindHolder(holder: GragViewHolder, position: Int) {
        currentHolder = holder
        val menu = menus?.get(position)
        menu?.let {
            holder.bindItem(it, position)
        }
    }

    /**
     * `parent` is not used as the inflation root. Any viewType other than 1, including the 0
     * fallback from `getItemViewType`, gets the content layout.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): GragViewHolder {
        // 根据viewType 创建不同布局类型的holder
        val holder = if (viewType == 1) {
            val title = LayoutInflater.from(context).inflate(R.layout.recommend_title, null)
            GragViewHolder(1, title)
        } else {
            val content = LayoutInflater.from(context).inflate(R.layout.recommend_content, null)
            GragViewHolder(2, content)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as GragViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // Returns 0 when the list or the item is null, which `createHolder` treats as a content
        // row.
        return menus?.get(position)?.type ?: 0
    }

    override fun getItemCount(): Int {
        return menus?.size ?: 0
    }

    /**
     * 拖拽状态回调接口
     */
    interface DragListener {
        // 拖拽Item被选中时调用
        fun onDragStart()
        // 拖拽结束时调用，isEnd 表示标题是否位于最后一位
        fun onDragEnd(isEnd: Boolean)
    }


    /**
     * Title holders skip the view lookups, so `nameView` and `iconView` stay null and the `?.`
     * calls in `bindItem` do nothing for them.
     */
    inner class GragViewHolder(viewType: Int, itemView: View) : RecyclerView.ViewHolder(itemView),
        SelectableHolder {
        private var nameView: TextView? = null
        private var iconView: ImageView? = null

        init {
            if (viewType != 1) {
                nameView = itemView.findViewById<View>(R.id.tv_name) as TextView
                iconView = itemView.findViewById<View>(R.id.img_icon) as ImageView
            }
        }

        fun bindItem(info: DiscoverMenu, position: Int) {
            // 初始化背景色
            // 标题不处理
            if (info.type != 1) {
                nameView?.text = info.name
                // When no title exists, `getTitlePosition` is -1, so every row takes this branch
                // and is styled as a row below the title.
                if (position > getTitlePosition()) {
                    // 明细部分，不显示关闭图标
                    iconView?.visibility = View.GONE
                    nameView?.background =
                        context?.resources?.getDrawable(R.drawable.shape_round_white_bg)
                } else {
                    // 编辑模式下标题上方菜单显示关闭图标和灰色背景
                    if (editMode && position != 0) {
                        iconView?.visibility = View.VISIBLE
                        nameView?.background =
                            context?.resources?.getDrawable(R.drawable.shape_round_grey_bg)
                    } else {
                        iconView?.visibility = View.GONE
                        nameView?.background =
                            context?.resources?.getDrawable(R.drawable.shape_round_white_bg)
                    }
                }
            }
        }

        override fun onSelected() {}
    }

    /**
     * 可进行拖拽的holder接口
     */
    interface SelectableHolder {
        /**
         * 此Holder被拖拽选中时回调
         */
        fun onSelected()
    }


    /**
     * Long-press drag is off, so the caller must attach this helper to the RecyclerView and start
     * drags itself through `startDrag`.
     */
    val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        private var targetPosition = 0

        override fun isLongPressDragEnabled(): Boolean {
            // 设置手动拖拽
            return false
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // 设置可拖拽的方向类型组合，分网格布局和列表布局
            val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
                // 网格布局可上下左右都拖动
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else {
                // 列表布局只可上下拖动
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            // 滑动 不需要处理
            val swipeFlags = 0
            // 根据组合方向类型，返回表示拖拽方向的控制码
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        // `onMove` moves the dragged row one swap at a time so every row in between shifts by one.
        // For example, with [a, X, b, c, T, d, e], the title T at 4 and X dragged from 1 to 6, the
        // target is capped at 5. Four swaps then give [a, b, c, T, d, X, e], which puts X at 5 and
        // moves the title up to 3.
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // 获取初始拖拽下标和目标拖拽下标位置
            val initPosition = viewHolder.adapterPosition
            var endPosition = target.adapterPosition
            // 第一项位置固定，不能作为目标位置
            if (endPosition == 0) {
                return false
            }
            // 根据相关位置判断原始拖拽位置和目标拖拽位置的大小关系，循环交换数据列表的位置
            if (initPosition < endPosition) {
                var i = initPosition
                // 目标位置最多到标题的下一位
                if (endPosition > getTitlePosition()) {
                    endPosition = getTitlePosition() + 1
                }
                // A row already below the title cannot move further down. For example, dragging
                // from 6 to 7 with the title at 4 caps the target at 5, which is not past 6, so
                // nothing moves.
                if (endPosition <= initPosition) {
                    return false
                }
                while (i < endPosition) {
                    Collections.swap(menus, i, i + 1)
                    i++
                }
            } else {
                // Upward moves have no cap except index 0, which was rejected above. Dragging from
                // 6 to 2 swaps down through indexes 5, 4 and 3.
                var i = initPosition
                while (i >= endPosition + 1) {
                    Collections.swap(menus, i, i - 1)
                    i--
                }
            }
            // 刷新UI
            notifyItemMoved(initPosition, endPosition)
            targetPosition = endPosition
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // 滑动 不需要处理
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // Returns early for every non-drag state, including the idle state at the end of a
            // drag. End handling therefore lives in `clearView`.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                return
            }
            // 开启拖拽状态
            dragging = true
            if (viewHolder is SelectableHolder) {
                viewHolder.onSelected()
            }
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                val vibrator = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // 震动
                vibrator.vibrate(70)
                dragListener?.onDragStart()
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // 强制拖拽结束刷新列表UI
            if (dragging) {
                // `notifyItemMoved` does not rebind rows, so a full refresh reruns `bindItem` and
                // reapplies icons and backgrounds for the new title position.
                notifyDataSetChanged()
            }
            // 拖拽结束
            dragging = false
            // 标题是否位于最后一位
            val isEnd = getTitlePosition() == itemCount - 1
            dragListener?.onDragEnd(isEnd)
        }


    })
}
