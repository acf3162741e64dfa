package com.talletia.ztetoutiao.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.model.MenuInfo
import com.talletia.ztetoutiao.widget.MenuItemView

/**
 * The channel grid of the menu dialog. Item types: 1 the "my channels" title (with the edit switch), 2 the
 * user's channels, 3 the "recommended" title, 4 the recommended channels. In edit mode the user's channels
 * show their remove icon; the channel being read is highlighted.
 */
class MenuConfigAdapter : BaseMultiItemQuickAdapter<MenuInfo, BaseViewHolder>(null) {

    /** No header views are added: adapter positions are data positions. */
    val headerLayoutCount = 0

    private var highlightId: String? = null

    var editMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        addItemType(1, R.layout.layout_menu_config_mine_title)
        addItemType(2, R.layout.layout_menu_config_item)
        addItemType(3, R.layout.layout_menu_config_title)
        addItemType(4, R.layout.layout_menu_config_item)
    }

    override fun convert(holder: BaseViewHolder, item: MenuInfo) {
        when (holder.itemViewType) {
            2, 4 -> (holder.itemView as MenuItemView).run {
                setText(item.name ?: "")
                setIconVisible(editMode && item.itemType == 2)
                val color = if (item.itemType == 2 && item.id == highlightId) R.color.menu_item_highlight_color else R.color.title_text_color
                setTextColor(ContextCompat.getColor(context, color))
            }
            3 -> holder.setText(R.id.title, item.name)
        }
    }

    /** Marks the channel being read. */
    fun updateHighlight(info: MenuInfo, index: Int) {
        highlightId = info.id
        notifyDataSetChanged()
    }

    /** The position of the "recommended" title, or -1. */
    fun findRecommendIndex(): Int = data.indexOfFirst { it.itemType == 3 }

    /** The first position after the "recommended" title, or -1 when there is none. */
    fun findAfterRecommendIndex(): Int = findRecommendIndex().let { if (it == -1) -1 else it + 1 }

    /** How many of the user's channels the grid holds. */
    fun countNormalItems(): Int = data.count { it.itemType == 2 }
}
