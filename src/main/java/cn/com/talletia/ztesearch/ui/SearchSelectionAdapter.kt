/*
 * Lists SearchableModels as plain text rows showing their search title. onCreateViewHolder and
 * onBindViewHolder forward to createSelectionHolder and bindSelection, which can also be called
 * directly. snapshot hands out a copy of the current models.
 */
package cn.com.talletia.ztesearch.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter
import cn.com.talletia.router.common.SearchableModel
import cn.com.talletia.ztesearch.R

class SearchSelectionAdapter constructor(
    context: Context
) : BaseRecyclerViewAdapter<SearchableModel, RecyclerView.ViewHolder>(context) {

    inner class SelectionViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: SearchableModel) {
            (itemView as TextView).text = model.getSearchTitle()
            // The tag carries the model, so the shared itemClickListener can tell which row was
            // clicked. When no listener is set, none is attached.
            itemView.tag = model
            itemClickListener?.apply { itemView.setOnClickListener(this) }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every row is a SelectionViewHolder, because createSelectionHolder ignores viewType.
        bindSelection(holder as SearchSelectionAdapter.SelectionViewHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createSelectionHolder(group, viewType)
    }

    fun createSelectionHolder(parent: ViewGroup, viewType: Int) : SelectionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.election_search_selection_item, parent, false)
        return SelectionViewHolder(view)
    }

    fun bindSelection(holder: SelectionViewHolder, position: Int) {
        // A null entry in list throws here.
        holder.bind(list[position]!!)
    }

    fun snapshot() : ArrayList<SearchableModel> {
        // Nulls are dropped, and the result is a new ArrayList, so later edits to list do not
        // change it.
        return ArrayList<SearchableModel>(list.filterNotNull())
    }
}
