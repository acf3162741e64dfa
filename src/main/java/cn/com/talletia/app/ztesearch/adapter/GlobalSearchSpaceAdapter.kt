/*
 * Renders one mixed result list that holds contacts, contents and documents. Each group is shown
 * as a header row, its item rows and a "more" row. The itemType of each ItemSortable picks both
 * the layout registered in init and the branch taken in convert. Item rows are handed to
 * ContactUtils, ContentUtils or DocumentItemBinder. The keyword is used only for contacts.
 */
package cn.com.talletia.app.ztesearch.adapter

import cn.com.talletia.app.ztesearch.ContactUtils
import cn.com.talletia.app.ztesearch.ContentUtils
import cn.com.talletia.app.ztesearch.DocumentItemBinder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.bean.ItemSortable
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GlobalSearchSpaceAdapter : BaseMultiItemQuickAdapter<ItemSortable, BaseViewHolder>(null) {

    /**
     * Stays empty until setKeyword is called, so contact rows bound earlier receive "".
     */
    private var keyword: String = ""

    init {
        // 1~3: 联系人, 7~9: 文档, 4~6: 内容 (标题 / 条目 / 更多)
        addItemType(1, R.layout.layout_search_item_header)
        addItemType(2, R.layout.item_search_contact)
        addItemType(3, R.layout.layout_item_search_more)
        addItemType(7, R.layout.layout_search_item_header)
        addItemType(8, R.layout.item_search_document)
        addItemType(9, R.layout.layout_item_search_more)
        addItemType(4, R.layout.layout_search_item_header)
        addItemType(5, R.layout.layout_item_search_content)
        addItemType(6, R.layout.layout_item_search_more)
        // Taps on chat_icon_container go to the child-click listener instead of the row click
        // listener.
        addChildClickViewIds(R.id.chat_icon_container)
    }

    fun setKeyword(keyword: String) {
        // Nothing is rebound here; rows already on screen keep the old keyword until the list is
        // refreshed.
        this.keyword = keyword
    }

    override fun convert(helper: BaseViewHolder, item: ItemSortable) {
        // A view type not handled below binds nothing.
        when (helper.itemViewType) {
            4 -> {
                helper.setText(R.id.tv_header, context.getString(R.string.category_contents))
            }
            6 -> {
                val moreTxt = context.getString(R.string.search_more_content)
                showMoreLabel(helper, moreTxt)
            }

            // Items of type 5 must be ContentInfo, and types 2 and 8 likewise need ContactInfo and
            // DocumentInfo; any other class throws ClassCastException.
            5 -> {
                ContentUtils.convertContent(context, helper, item as ContentInfo)
            }

            1 -> {
                helper.setText(R.id.tv_header, context.getString(R.string.category_contacts))
            }

            3 -> {
                val moreTxt = context.getString(R.string.search_more_contact)
                showMoreLabel(helper, moreTxt)
            }

            2 -> {
                ContactUtils.convertContact(context, keyword, helper, item as ContactInfo)
            }

            7 -> {
                helper.setText(R.id.tv_header, context.getString(R.string.category_document))
            }

            9 -> {
                val moreTxt = context.getString(R.string.search_more_doc)
                showMoreLabel(helper, moreTxt)
            }

            8 -> {
                DocumentItemBinder.bindItem(context, helper, item as DocumentInfo)
            }
        }

    }

    /**
     * All three "more" rows share this helper and differ only in the string they show.
     */
    private fun showMoreLabel(holder: BaseViewHolder, s: String) {
        holder.setText(R.id.tv_search_more, s)
    }
}
