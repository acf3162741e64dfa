/*
 * Base RecyclerView adapter that keeps its items in an ArrayList that accepts nulls. Each mutator
 * locks on that list, changes it and notifies RecyclerView inside the lock. Bulk changes use
 * notifyDataSetChanged; single head inserts and removals use item-level notifications. Click
 * handling goes through ItemClickWrapper, which reads the clicked item from the view's tag, so a
 * holder using itemClickListener must tag its itemView with the item.
 */
package cn.com.talletia.app.base.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * <pre>
 *  description: RecyclerView Adapter基类.
</pre> *
 * @param T 数据实体泛型
 * @param VH ViewHolder类型
 */
abstract class BaseRecyclerViewAdapter <T, VH : RecyclerView.ViewHolder>(val context: Context) : RecyclerView.Adapter<VH>() {
    private val inflater: LayoutInflater

    /**
     *  RecyclerView的数据模型
     */
    val list = ArrayList<T?>()
    /**
     * One listener serves all rows, and the row's tag tells which item was clicked.
     */
    var itemClickListener: View.OnClickListener? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    fun isEmpty(): Boolean {
        synchronized(list) { return list.isEmpty() }
    }

    protected fun getInflater(): LayoutInflater {
        return inflater
    }

    /**
     *  Item点击管理
     */
    fun itemClick(action: (t: T?) -> Unit) {
        // A later call replaces the previous listener object.
        itemClickListener = ItemClickWrapper(action)
    }

    /**
     * The tag is cleared so that a recycled view cannot report a stale item if it is clicked
     * before rebinding.
     */
    override fun onViewRecycled(holder: VH) {
        holder.itemView.setOnClickListener(null)
        holder.itemView.setOnLongClickListener(null)
        holder.itemView.tag = null
        super.onViewRecycled(holder)
    }

    /**
     * This is read without the lock that the mutators use.
     */
    override fun getItemCount(): Int = list.size

    /**
     * 全量替换适配器持有数据集合
     * @param data List<T>
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateAll(data: List<T>) {
        synchronized(list) {
            list.clear()
            // Empty data still clears the list and triggers a full refresh.
            if (data.isNotEmpty()) {
                list.addAll(data)
            }
            notifyDataSetChanged()
        }
    }



    /**
     * 在尾部追加数据集合
     * @param data List<T>
     */
    @SuppressLint("NotifyDataSetChanged")
    fun appendToTail(data: List<T>) {
        synchronized(list) {
            // Empty data causes neither a change nor a refresh.
            if (data.isNotEmpty()) {
                list.addAll(data)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 在尾部追加单个数据
     * @param data T
     */
    @SuppressLint("NotifyDataSetChanged")
    fun appendToTail(data: T?) {
        synchronized(list) {
                // A null item is accepted and counted as a row.
                list.add(data)
                notifyDataSetChanged()
        }
    }

    /**
     * 在头部插入数据集合
     * @param data List<T>
     */
    @SuppressLint("NotifyDataSetChanged")
    fun appendToHead(data: List<T>) {
        synchronized(list) {
            if (data.isNotEmpty()) {
                // Order is kept, so [c] with data [a, b] becomes [a, b, c].
                list.addAll(0, data)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 在头部插入一个数据
     * @param data T
     */
    @SuppressLint("NotifyDataSetChanged")
    fun appendToHead(data: T) {
        synchronized(list) {
                list.add(0, data)
                // Only position 0 is reported as inserted, and the rows after it shift by one.
                notifyItemInserted(0)
        }
    }

    /**
     * 清空数据集合
     */
    @SuppressLint("NotifyDataSetChanged")
    open fun clear() {
        synchronized(list) {
            if (list.isNotEmpty()) {
                list.clear()
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 刷新数据列表某个数据项
     * @param item T
     */
    fun notifyChanged(item: T) {
        synchronized(list) {
            if (list.isNotEmpty()) {
                // indexOf uses equals and finds the first match, so only that row is refreshed.
                val indexOf = list.indexOf(item)
                if (indexOf != -1) {
                    notifyItemChanged(indexOf)
                }
            }
        }
    }

    fun removeItem(item: T) {
        synchronized(list) {
            val indexOf = list.indexOf(item)
            if (indexOf != -1) {
                // remove drops the first equal element, the same one indexOf found, so for [a, b,
                // a] removing a reports position 0.
                list.remove(item)
                notifyItemRemoved(indexOf)
            }
        }
    }

}
