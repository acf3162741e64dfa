/*
 * Builds a RecyclerView list of search results grouped into sections. Each section is a label row,
 * then its models, an expand/fold row when it has more than EXPAND_ITEM_COUNT models, and a
 * separator. addSection splices each arriving SearchSection into the flat list at a place chosen
 * by its sectionIndex and records it in sections. Clicking the expand/fold row calls
 * toggleExpansion to insert or remove the hidden models. Label, menu and separator rows are built
 * here, while model rows are created and bound by the SearchView, and every list edit locks on
 * list and ends with notifyDataSetChanged.
 */
package cn.com.talletia.ztesearch.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter
import cn.com.talletia.router.common.ResultItem
import cn.com.talletia.router.common.SearchableModel
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.ui.search.SectionDataSource.SearchSection
import cn.com.talletia.ztesearch.ui.SearchPresenter.SearchView
import cn.com.talletia.ztesearch.ui.viewholder.SearchResultViewHolder
import java.util.LinkedList

/**
 * 搜索Adapter
 */
class SearchResultAdapter(private val searcherView: SearchView, context: Context) : BaseRecyclerViewAdapter<ResultItem, RecyclerView.ViewHolder>(context) {

    companion object {
        const val VIEW_TYPE_LABEL = 0
        const val VIEW_TYPE_EXPAND_MENU = 2
        const val VIEW_TYPE_SEPARATOR = 3

        /**
         * This is the number of models a section shows before the rest move behind the expand/fold
         * row.
         */
        const val EXPAND_ITEM_COUNT = 3
        /**
         * This payload requests a partial rebind that only refreshes a model row's selected state.
         */
        const val PAYLOAD_SEARCH_SELECTED = "selected"
    }

    /**
     * 搜索结果列表中的类别标签
     */
    class SectionLabel(val label: String) : ResultItem {
        override fun getItemViewType(): Int  = VIEW_TYPE_LABEL
    }

    /**
     * 展开面板，列表中的“展开”或“收起”
     */
    class ExpandFoldMenu(var expanded: Boolean, val expandItems: List<SearchableModel>, val result: SearchSection) : ResultItem {
        override fun getItemViewType(): Int = VIEW_TYPE_EXPAND_MENU
    }

    /**
     * 分隔线，用于分隔不同类别的搜索结果
     */
    class SeparatorItem : ResultItem{
        override fun getItemViewType(): Int = VIEW_TYPE_SEPARATOR
    }

    class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindSection(section: SectionLabel) {
            val view = itemView as TextView
            view.text = section.label
        }
    }

    class ExpandFoldMenuViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class SeparatorViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Stores the sections already added, keyed by sectionIndex. Its size picks the addSection
     * path, and findSectionOffset walks it to find insert points.
     */
    private val sections = HashMap<Int, SearchSection>()

    override fun getItemViewType(position: Int): Int {
        return when {
            list[position] is SectionLabel -> VIEW_TYPE_LABEL
            list[position] is ExpandFoldMenu -> VIEW_TYPE_EXPAND_MENU
            list[position] is SeparatorItem -> VIEW_TYPE_SEPARATOR
            // Model rows use their class's hashCode as the view type, so each model class gets its
            // own holder from searcherView.createHolder.
            list[position] is SearchableModel -> list[position]!!.javaClass.hashCode()
            else -> VIEW_TYPE_SEPARATOR
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_LABEL -> {
                val view = LayoutInflater.from(context).inflate(R.layout.listitem_search_result_label, parent, false)
                LabelViewHolder(view)
            }
            VIEW_TYPE_EXPAND_MENU -> {
                val view = LayoutInflater.from(context).inflate(R.layout.listitem_search_result_expand_fold_menu, parent, false)
                ExpandFoldMenuViewHolder(view)
            }
            VIEW_TYPE_SEPARATOR -> {
                val view = LayoutInflater.from(context).inflate(R.layout.listitem_search_result_divider, parent, false)
                SeparatorViewHolder(view)
            }
            else -> {
                // Any view type other than 0, 2 or 3 is a model class hash coming from
                // getItemViewType.
                searcherView.createHolder(parent, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            list[position] is SectionLabel -> {
                (holder as LabelViewHolder).bindSection(list[position] as SectionLabel)
            }
            list[position] is SearchableModel -> {
                searcherView.bindSearchItem(holder, list[position] as SearchableModel)
            }
            list[position] is ExpandFoldMenu -> {
                val menu = list[position] as ExpandFoldMenu
                (holder.itemView as TextView).text = context.getString(if (menu.expanded) R.string.gos_fold else R.string.gos_expand)

                (holder as ExpandFoldMenuViewHolder).itemView.tag = menu
                holder.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        val menu = v.tag as ExpandFoldMenu
                        // position is the one from the latest bind. toggleExpansion calls
                        // notifyDataSetChanged, which rebinds visible rows and installs a fresh
                        // listener.
                        val expand = toggleExpansion(menu, position)
                        (holder.itemView as TextView).text = context.getString(if (expand) R.string.gos_fold else R.string.gos_expand)
                    }
                })
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only a first payload equal to "selected" triggers the narrow selection update below.
        super.onBindViewHolder(holder, position, payloads)

        if (holder is SearchResultViewHolder && list[position] is SearchableModel &&
            !payloads.isEmpty() && payloads[0] is String && PAYLOAD_SEARCH_SELECTED == payloads[0]) {
            holder.setSelected((list[position] as SearchableModel).selected)
        }
    }

    /**
     * Collapsing removes the hidden models just before the menu. Expanding inserts them at the
     * menu's position, so they land between the first models and the menu. Returns the new
     * expanded state.
     */
    private fun toggleExpansion(menu: ExpandFoldMenu, expandMenuPosition: Int) : Boolean {
        synchronized(list) {
            when (menu.expanded) {
                // Collapsing relies on the hidden models sitting directly before the menu. For
                // example, a menu at 7 with 3 hidden items removes indices 4 to 6.
                true -> list.subList(expandMenuPosition - menu.expandItems.size, expandMenuPosition).clear()
                false -> list.addAll(expandMenuPosition, menu.expandItems)
            }

            menu.expanded = !menu.expanded
            // Keeping the section's flag in step lets sectionItemCount count the right rows later.
            menu.result.isExpanded = menu.expanded
            notifyDataSetChanged()
            return menu.expanded
        }
    }

    fun addSection(result: SearchSection) {
        // A section with no models adds no rows and is not recorded.
        if (result.models.isEmpty()) {
            return
        }

        synchronized(list) {
            when {
                // The first section is shown with every model and a menu already marked expanded.
                sections.isEmpty() -> list.addAll(collapsedItems(result))
                sections.size == 1 -> {
                    // When a second section arrives, the list is rebuilt from both sections
                    // ordered by sectionIndex. Each shows its first models plus a fold menu, and
                    // the new section goes first on a tie.
                    list.clear()

                    val first = sections.keys.first()
                    val firstSection = sections[first]!!
                    if (result.sectionIndex <= firstSection.sectionIndex) {
                        list.addAll(expandedItems(result))
                        list.addAll(expandedItems(firstSection))
                    }
                    else {
                        list.addAll(expandedItems(firstSection))
                        list.addAll(expandedItems(result))
                    }
                }
                else -> {
                    // Later sections are spliced in at the summed row count of the sections passed
                    // before one with an equal or higher index.
                    val sectionOffset = findSectionOffset(result.sectionIndex)
                    if (sectionOffset == list.size) {
                        list.addAll(expandedItems(result))
                    }
                    else {
                        list.addAll(sectionOffset, expandedItems(result))
                    }
                }
            }

            notifyDataSetChanged()
            // The section is recorded after the list change, so findSectionOffset above does not
            // count it.
            sections[result.sectionIndex] = result
        }
    }

    private fun findSectionOffset(sectionIndex: Int) : Int {
        var offset = 0
        // Adds up rows in sections.values order until it reaches a section whose sectionIndex is
        // at or above the new one. A return of list.size means append.
        sections.values.forEach { item ->
            if (sectionIndex <= item.sectionIndex) {
                return offset
            }
            else {
                offset += sectionItemCount(item)
            }
        }
        return list.size
    }

    private fun sectionItemCount(result: SearchSection) : Int {
        // Counts the label, the visible models, the optional menu and the separator. For example,
        // 5 models give 6 rows when folded and 8 when expanded, while 2 models give 4.
        return 1 + (if (result.isExpanded) result.models.size else minOf(result.models.size, EXPAND_ITEM_COUNT)) +
            (if (result.models.size > EXPAND_ITEM_COUNT) 1 else 0) + 1
    }

    private fun collapsedItems(result: SearchSection) : List<ResultItem> {
        val items = LinkedList<ResultItem>()
        items.add(SectionLabel(result.label))
        // Every model is listed here, not just the first EXPAND_ITEM_COUNT.
        items.addAll(result.models)
        if (result.models.size > EXPAND_ITEM_COUNT) {
            items.add(expandMenu(result))
        }
        items.add(SeparatorItem())
        return items
    }

    private fun expandMenu(result: SearchSection): ResultItem {
        // The hidden part is the models past EXPAND_ITEM_COUNT. It is marked expanded because
        // collapsedItems already lists them.
        val menuItems = if (result.models.size < EXPAND_ITEM_COUNT) emptyList() else result.models.subList(EXPAND_ITEM_COUNT, result.models.size)
        return ExpandFoldMenu(true, menuItems, result)
    }

    private fun expandedItems(result: SearchSection) : List<ResultItem> {
        val items = LinkedList<ResultItem>()
        items.add(SectionLabel(result.label))
        // take copies at most EXPAND_ITEM_COUNT models, so a smaller section shows all of its
        // models.
        items.addAll(result.models.take(EXPAND_ITEM_COUNT))
        if (result.models.size > EXPAND_ITEM_COUNT) {
            // subList is a view over models; toggleExpansion adds and removes these next to the menu.
            val menuItems = result.models.subList(EXPAND_ITEM_COUNT, result.models.size)
            items.add(ExpandFoldMenu(false, menuItems, result))
        }
        items.add(SeparatorItem())
        return items
    }

    override fun clear() {
        super.clear()
        // Clearing sections as well sends the next addSection back through the first-section path.
        sections.clear()
    }

}
