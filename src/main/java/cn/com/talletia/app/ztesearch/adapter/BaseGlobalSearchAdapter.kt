/*
 * Multi-type adapter for the global search page, where each category is laid out as three
 * consecutive view types: a header row, result rows and a "more" row. A type number registered in
 * init picks the layout, and convert picks the binding for that type. Result rows go to shared
 * binder helpers along with the current keyword. Space rows (type 33) can be updated afterwards
 * with member counts, page counts and pinned state, and those updates share one lock. Subclasses
 * can add types through initExtra and must call super.convert.
 */
package cn.com.talletia.app.ztesearch.adapter

import android.text.TextUtils

import androidx.annotation.CallSuper

import cn.com.talletia.app.ztesearch.ContactUtils
import cn.com.talletia.app.ztesearch.ChatUtils
import cn.com.talletia.app.ztesearch.ContentUtils
import cn.com.talletia.app.ztesearch.DocumentItemBinder
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.ChatInfo
import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.bean.GroupInfo
import cn.com.talletia.app.ztesearch.bean.ItemSortable
import cn.com.talletia.app.ztesearch.bean.ServiceInfo
import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import cn.com.talletia.app.ztesearch.bean.SpaceMemberCountInfo
import cn.com.talletia.app.ztesearch.bean.SpacePageCountInfo
import cn.com.talletia.app.ztesearch.utils.GroupInfoUtils
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.SearchServiceBinder
import cn.com.talletia.app.ztesearch.utils.SpaceItemBinder

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**<p><b>功能描述：</b>1.内建的结果类型和搜索结果模型判断及搜索结果样式绑定</p><br/>
 * 1.内建ContactInfo、GroupInfo、ChatInfo、ContentInfo、DocumentInfo、ServiceInfo、SpaceInfo<br/>
 * 2.样式使用与各搜索模块中的样式相同(除服务)<br/>
 */
open class BaseGlobalSearchAdapter : BaseMultiItemQuickAdapter<ItemSortable, BaseViewHolder>() {
    /**
     * Runtime class name, used as the log tag, so subclasses log under their own name.
     */
    private val tag: String = this::class.java.simpleName

    /**锁*/
    private val lock = Any()

    /**
     * 记录当前的搜索关键字，用来标记匹配结果
     */
    private var keyword = ""

    fun setKeyword(keyword: String?) {
        // A null keyword is stored as an empty string, so the binders below always receive a
        // non-null keyword.
        this.keyword = keyword ?: ""
    }

    /**
     * The groups are contacts 1/2/3, content 4/5/6, documents 7/8/9, services 10/11/12, groups
     * 13/14/15, chat 16/17/18 and spaces 32/33/34, each as header/result/more, and each item's
     * itemType must be one of these numbers.
     */
    init {
        addItemType(13, R.layout.layout_search_item_header)
        addItemType(14, R.layout.item_search_group)
        addItemType(15, R.layout.layout_item_search_more)
        addItemType(16, R.layout.layout_search_item_header)
        addItemType(17, R.layout.item_search_chat)
        addItemType(18, R.layout.layout_item_search_more)
        addItemType(1, R.layout.layout_search_item_header)
        addItemType(2, R.layout.item_search_contact)
        addItemType(3, R.layout.layout_item_search_more)
        addItemType(7, R.layout.layout_search_item_header)
        addItemType(8, R.layout.item_search_document)
        addItemType(9, R.layout.layout_item_search_more)
        addItemType(4, R.layout.layout_search_item_header)
        addItemType(5, R.layout.layout_item_search_content)
        addItemType(6, R.layout.layout_item_search_more)
        addItemType(32, R.layout.layout_search_item_header)
        addItemType(33, R.layout.item_space_about_me)
        addItemType(34, R.layout.layout_item_search_more)
        addItemType(10, R.layout.layout_search_item_header)
        addItemType(11, R.layout.item_search_service)
        addItemType(12, R.layout.layout_item_search_more)
        // Type 31 has a layout here but no branch in convert below, so this class does not bind
        // it.
        addItemType(31, R.layout.item_search_secondary)
        //设置子View的点击事件
        addChildClickViewIds(R.id.chat_icon_container, R.id.fav)
        // Runs inside this constructor, before a subclass's own properties are initialized, so an
        // override should rely only on what this class has already set up.
        initExtra()
    }

    /**
     * 初始化额外的类型
     */
    open fun initExtra() {}

    /**按条目类型绑定标题、结果及更多*/
    @CallSuper
    override fun convert(helper: BaseViewHolder, item: ItemSortable) {
        // Any Throwable is caught, including a ClassCastException when an item's class does not
        // match its itemType. It is logged and that row is left unbound rather than crashing the
        // list.
        try {
            // The view type comes from the item's itemType, so each cast below assumes a type-2
            // item is a ContactInfo, a type-5 item is a ContentInfo, and so on.
            when (helper.getItemViewType()) {
                1 -> {
                    helper.setText(R.id.tv_header, context.getString(R.string.category_contacts))
                }
                // Contacts, chats, groups, services and spaces get the keyword for match marking.
                // Content and document rows are bound without it.
                2 -> ContactUtils.convertContact(context, keyword, helper, item as ContactInfo)
                3 -> {
                    setMoreText(helper, context.getString(R.string.search_more_contact))
                }
                4 -> helper.setText(R.id.tv_header, context.getString(R.string.category_contents))
                5 -> ContentUtils.convertContent(context, helper, item as ContentInfo)
                6 -> helper.setText(R.id.tv_search_more, context.getString(R.string.search_more_content))
                7 -> helper.setText(R.id.tv_header, context.getString(R.string.category_document))
                8 -> bindDocument(helper, item as DocumentInfo)
                9 -> helper.setText(R.id.tv_search_more, context.getString(R.string.search_more_doc))
                10 -> helper.setText(R.id.tv_header, context.getString(R.string.category_app))
                11 -> bindService(helper, item as ServiceInfo)
                12 -> helper.setText(R.id.tv_search_more, context.getString(R.string.search_more_service))
                13 -> helper.setText(R.id.tv_header, context.getString(R.string.category_group))
                14 -> bindGroup(helper, item as GroupInfo)
                15 -> {
                    setMoreText(helper, context.getString(R.string.search_more_group))
                }
                16 -> helper.setText(R.id.tv_header, context.getString(R.string.category_chat))
                17 -> bindChat(helper, item as ChatInfo)
                18 -> {
                    setMoreText(helper, context.getString(R.string.search_more_chat_history))
                }
                32 -> helper.setText(R.id.tv_header, context.getString(R.string.category_space))
                33 -> bindSpace(helper, item)
                34 -> helper.setText(R.id.tv_search_more, context.getString(R.string.search_more_space))
            }
        } catch (e: Throwable) {
            SearchLogger.log(tag, "数据显示异常", e)
        }
    }

    private fun bindService(helper: BaseViewHolder, item: ServiceInfo) {
        SearchServiceBinder.bindServiceItem(helper, item, keyword, context)
    }

    /**
     * 更新空间成员数
     */
    fun updateMemberCounts(memberList: List<SpaceMemberCountInfo>) {
        // The same lock guards both count updates and setSpaceOnTop, so they never interleave with
        // each other.
        synchronized(lock) {
            for (item in data) {
                // Every type-33 item is cast to SpaceInfo, so only SpaceInfo should carry that
                // type.
                if (item.itemType == 33) {
                    val space: SpaceInfo = item as SpaceInfo
                    for (counts in memberList) {
                        // The isEmpty check is needed because isDigitsOnly returns true for an
                        // empty string. For example, "12" sets the count to 12, while an empty
                        // string or "1a" leaves the old count. If several entries share a spaceId,
                        // the last one wins.
                        if (TextUtils.equals(counts.spaceId, space.id) && !TextUtils.isEmpty(counts.count) && TextUtils.isDigitsOnly(counts.count)) {
                            space.memberCount = counts.count?.toInt()
                        }
                    }
                }
            }
            // A single full refresh runs after all spaces are updated, even when nothing matched.
            notifyDataSetChanged()
        }
    }

    /**
     * 更新空间页面数
     */
    fun updatePageCounts(pageList: List<SpacePageCountInfo>) {
        synchronized(lock) {
            for (item in data) {
                if (item.itemType == 33) {
                    val space: SpaceInfo = item as SpaceInfo
                    for (counts in pageList) {
                        if (TextUtils.equals(counts.spaceId, space.id)) {
                            // Unlike member counts, the page count is copied as given, with no
                            // check on its value.
                            space.pageCount = counts.pageCount
                        }
                    }
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 设置空间是否置顶
     */
    fun setSpaceOnTop(spaceId: String, onTop: Boolean) {
        synchronized(lock) {
            // The count is read once before the loop, and getItem(i) reads data at that index.
            val itemCount = itemCount
            for (i in 0 until itemCount) {
                val space = getItem(i)
                if (space.itemType == 33) {
                    space as SpaceInfo
                    // Only the first space with this id is changed, and the loop stops there.
                    if (space.id == spaceId) {
                        // The pinned state is stored as 1 for pinned and 0 for not pinned.
                        space.onTop = if (onTop) 1 else 0
                        // Only this row is redrawn, at the index where the space was found.
                        notifyItemChanged(i)
                        break
                    }
                }
            }
        }
    }

    /**
     * Takes the uncast item; the space binder gets the ItemSortable as is.
     */
    private fun bindSpace(helper: BaseViewHolder, item: ItemSortable) {
        SpaceItemBinder.bindSpaceItem(helper, item, keyword, context)
    }

    private fun bindChat(helper: BaseViewHolder, item: ChatInfo) {
        ChatUtils.convertChat(context, keyword, helper, item)
    }

    private fun bindGroup(helper: BaseViewHolder, item: GroupInfo) {
        GroupInfoUtils.bindGroupInfo(context, keyword, helper, item)
    }

    private fun bindDocument(helper: BaseViewHolder, item: DocumentInfo) {
        DocumentItemBinder.bindItem(context, helper, item)
    }

    /**
     * 设置“查看更多”的文字
     */
    protected fun setMoreText(helper: BaseViewHolder, desc: String) {
        // Used by the contact, group and chat "more" rows. The other "more" rows set the same view
        // id directly.
        helper.setText(R.id.tv_search_more, desc)
    }
}
