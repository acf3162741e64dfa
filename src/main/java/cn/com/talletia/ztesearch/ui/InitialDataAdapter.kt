/*
 * Adapter for the initial search list, which holds section menus, section labels and searchable
 * models. Menus and labels use holders built here, while searchable models get holders created and
 * bound by the SearchPresenter.SearchView. Each model class gets its own view type, taken from the
 * class's hash code. Tapping a section menu passes its SearchDataSource to the view, clearing the
 * list first when that source is refreshable. updateData swaps in a whole new list and uses
 * DiffUtil to animate the change.
 */
package cn.com.talletia.ztesearch.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter
import cn.com.talletia.router.common.ResultItem
import cn.com.talletia.router.common.SearchableModel
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.ui.search.SearchDataSource
import cn.com.talletia.ztesearch.ui.viewholder.SearchResultViewHolder

class InitialDataAdapter(searcherView: SearchPresenter.SearchView, context: Context) : BaseRecyclerViewAdapter<ResultItem, RecyclerView.ViewHolder>(context) {

    private val searcher: SearchPresenter.SearchView = searcherView

    /**
     * Two different model classes map to two different holder types. Any item that is neither a
     * SectionMenu nor a SearchableModel, including SectionLabel, gets VIEW_TYPE_EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            (this.list[position] is SectionMenu) -> VIEW_TYPE_SIGN_LABEL
            (this.list[position] is SearchableModel) -> this.list[position]!!.javaClass.hashCode()
            else -> VIEW_TYPE_EMPTY
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder = when (viewType) {
            // VIEW_TYPE_EMPTY uses the label layout with LabelViewHolder, which the SectionLabel
            // branch of onBindViewHolder casts to.
            VIEW_TYPE_EMPTY -> {
                val emptyView = LayoutInflater.from(context).inflate(R.layout.listitem_search_result_label, parent, false)
                SearchResultAdapter.LabelViewHolder(emptyView)
            }
            VIEW_TYPE_SIGN_LABEL -> {
                val labelView = LayoutInflater.from(context).inflate(R.layout.listitem_search_result_menu, parent, false)
                SectionMenuViewHolder(labelView)
            }
            else -> {
                // Any other type is a model class hash from getItemViewType, so the search view
                // must return a holder that bindInitialItem accepts.
                this.searcher.createItemHolder(parent, viewType)
            }
        }

        return viewHolder

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            (this.list[position] is SearchableModel) -> this.searcher.bindInitialItem(holder, (this.list[position] as SearchableModel))
            (this.list[position] is SearchResultAdapter.SectionLabel) -> (holder as SearchResultAdapter.LabelViewHolder).bindSection((this.list[position] as SearchResultAdapter.SectionLabel))
            (this.list[position] is SectionMenu) -> {
                (holder as SectionMenuViewHolder).bindLabel((this.list[position] as SectionMenu))
                // The loader is kept in the view's tag, so a recycled row's click reads whichever
                // loader was bound to it last.
                holder.itemView.setTag((this.list[position] as SectionMenu).loader)
                holder.itemView.setOnClickListener {
                    v ->
                    if (v.tag == null) {
                        return@setOnClickListener
                    }
                    val loader = v.tag as SearchDataSource
                    // A refreshable loader empties the list before the view shows it.
                    if(loader.isRefreshable()){
                        clear()
                    }
                    searcher.showLoader(loader)
                }
            }
        }

    }

    /**
     * After super's handling, a first payload of "selected" on a SearchResultViewHolder row
     * applies the model's selected flag; other payloads do nothing more here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (holder is SearchResultViewHolder && this.list[position] is SearchableModel) {
            if (!payloads.isEmpty() && payloads[0] is String) {
                if ("selected" == payloads[0]) {
                    holder.setSelected((this.list[position] as SearchableModel).selected)
                }
            }
        }
    }

    fun updateData(datas: List<ResultItem>) {
        // Locks on the current list while it is diffed against datas and replaced by it.
        synchronized(this.list) {
            // The diff compares the old list with datas before the list is replaced, and updates
            // are dispatched only after the replacement, so the item counts seen by RecyclerView
            // match the new contents.
            val diff = DiffUtil.calculateDiff(ResultItemCallback(list, datas))
            list.clear()
            list.addAll(datas)
            diff.dispatchUpdatesTo(this)
        }
    }

    class SectionMenuViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bindLabel(labelItem: SectionMenu) {
            itemView.findViewById<TextView>(R.id.menuTxt).text = labelItem.label
        }
    }

    /**
     * Reports VIEW_TYPE_SIGN_LABEL, the same type the adapter assigns to SectionMenu items.
     */
    class SectionMenu(val label: String, val loader: SearchDataSource) : ResultItem {
        override fun getItemViewType(): Int = VIEW_TYPE_SIGN_LABEL
    }



    companion object {

        private const val VIEW_TYPE_EMPTY = 0

        /**
         * The label row type; VIEW_TYPE_EMPTY is 0.
         */
        private const val VIEW_TYPE_SIGN_LABEL = 4

    }

}
