/*
 * Lists the search categories for a source inside a SearchEmptyView and opens the matching
 * category search when one is picked. setSource stores the source and reloads. loadItems asks
 * CategoryUtils for that source's entries, flattens them into SearchItem objects through
 * BeanCollector, and hands the list to the adapter. onItemSelected maps the picked itemId to a
 * tracking event and starts the matching search screen with an empty keyword.
 */
package cn.com.talletia.app.ztesearch.widget

import android.content.Context
import android.util.AttributeSet
import cn.com.talletia.app.ztesearch.bean.category.CategoryUtils
import cn.com.talletia.app.ztesearch.bean.category.SearchItem
import cn.com.talletia.app.ztesearch.contact.ContactSearchActivity
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.view.chat.ChatMsgSearchActivity
import cn.com.talletia.app.ztesearch.view.content.ContentSearchActivity
import cn.com.talletia.app.ztesearch.view.document.DocumentSearchActivity
import cn.com.talletia.app.ztesearch.view.group.GroupChatMessageActivity
import cn.com.talletia.app.ztesearch.view.service.ServiceSearchActivity
import cn.com.talletia.app.ztesearch.view.space.SpaceSearchActivity
import cn.com.talletia.app.ztesearch.widget.emptycatetory.SearchEmptyView

class GlobalSearchAllEmptyView: SearchEmptyView<SearchItem>{
     constructor(
            context: Context,
            attr: AttributeSet?,
            defStyle: Int
    ):super(context,attr,defStyle)

     /**
      * The short constructors chain down: one argument passes a null AttributeSet, and two
      * arguments pass a style of 0 to the full constructor.
      */
     constructor(context: Context):this(context,null)

     constructor(context: Context,attr: AttributeSet?):this(context,attr,0)

    override fun loadItems() {
        // When this returns null the apply block is skipped, and the adapter keeps the list it
        // already had.
        val categories: Array<Any>? = CategoryUtils.getItems(source)
        categories?.apply {
            val list = mutableListOf<SearchItem>()
            BeanCollector.collectBeans(list,this)
            // A new list is built on every call, so repeated loads replace the items rather than
            // adding to them.
            mAdapter.setNewInstance(list)
        }

    }

    override fun onItemSelected(category: SearchItem) {
        // Ids 1, 2, 3, 5, 6, 7 and 8 each record a tracking type and then open a screen; any other
        // id, such as 4, falls into else and nothing happens.
        when(category.itemId){
            3 -> {
                SearchTrackManager.searchFromCateory(ItemType.CHAT)
                ChatMsgSearchActivity.start(context, "")
            }
            6 -> {
                SearchTrackManager.searchFromCateory(ItemType.SPACE)
                SpaceSearchActivity.start(context, "")
            }
            7 -> {
                SearchTrackManager.searchFromCateory(ItemType.WEBPAGE)
                ContentSearchActivity.start(context, "")
            }
            8 -> {
                SearchTrackManager.searchFromCateory(ItemType.DOCUMENT)
                DocumentSearchActivity.start(context, "")
            }
            2 -> {
                SearchTrackManager.searchFromCateory(ItemType.GROUP)
                GroupChatMessageActivity.launch(context, "")
            }
            5 -> {
                SearchTrackManager.searchFromCateory(ItemType.SERVICE)
                ServiceSearchActivity.launch(context, "")
            }
            1 -> {
                SearchTrackManager.searchFromCateory(ItemType.CONTACT)

                ContactSearchActivity.startWithKeyword(context,"")

            }
            else -> {
            }
        }
    }

    /**
     * Starts at -1 and is what loadItems passes to CategoryUtils.getItems; only setSource changes
     * it.
     */
    private var source:Int = -1

    /**
     * Stores the source and reloads at once, so the list reflects the new source right after this
     * call.
     */
    fun setSource(source: Int) {
        this.source = source
        loadItems()
    }
}
