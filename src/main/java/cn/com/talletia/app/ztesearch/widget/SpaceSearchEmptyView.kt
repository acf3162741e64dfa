/*
 * Turns the category grid into a search inside one space. It restyles the label built by the base
 * view, fills the grid with every SpaceCategory and opens the matching search screen for a tapped
 * category. setSpaceId has to be called before any tap, because each launch reads the space id.
 */
package cn.com.talletia.app.ztesearch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.SpaceCategory
import cn.com.talletia.app.ztesearch.contact.ContactSearchActivity
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.track.bean.ItemType
import cn.com.talletia.app.ztesearch.view.content.ContentSearchActivity
import cn.com.talletia.app.ztesearch.view.document.DocumentSearchActivity
import cn.com.talletia.app.ztesearch.widget.emptycatetory.SearchEmptyView

class SpaceSearchEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SearchEmptyView<SpaceCategory>(context, attrs, defStyle) {

    /**
     * This is lateinit, so reading it before setSpaceId throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSpaceId: String

    init {
        // The label already exists, because the base constructor builds it before this block runs.
        val searchLabel = findViewById<TextView>(R.id.tv_search_label)
        searchLabel?.text = context.getText(R.string.search_in_space)
        searchLabel?.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        searchLabel?.textSize = 18F
        val screenWidth = DisplayUtil.getScreenWidth(context)
        val padding = DisplayUtil.dp2px(context, 18f)

        // This is integer maths. On a 1080 px wide screen with padding at 54 px, the left padding
        // is 1080 / 6 - 54 = 126 px.
        val paddingLeft = (screenWidth / 6) - padding
        searchLabel?.setPadding(paddingLeft, 0, 0, 0)
    }

    fun setSpaceId(spaceId: String) {
        mSpaceId = spaceId
    }

    override fun loadItems() {
        // This runs from the base class constructor, so it must not rely on this class's fields.
        // It copies the enum values into a new list for the adapter.
        SpaceCategory.values()?.let {
            val data = mutableListOf<SpaceCategory>()
            data.addAll(it)
            mAdapter.setNewInstance(data)
        }
    }

    override fun onItemSelected(category: SpaceCategory) {
        // Ids other than 1, 7 and 8 do nothing. Each launch passes an empty keyword.
        when (category.itemId) {
            1 -> {
                // 空间: 点击联系人分组
                SearchTrackManager.searchFromCateory(ItemType.CONTACT)
                ContactSearchActivity.startWithKeywordAndSpace(context, "", mSpaceId)
            }
            8 -> {
                // 空间: 点击文档分组
                SearchTrackManager.searchFromCateory(ItemType.DOCUMENT)
                DocumentSearchActivity.startWithSpace(context, "", mSpaceId)
            }
            7 -> {
                // 空间: 点击内容分组
                SearchTrackManager.searchFromCateory(ItemType.CONTENT)
                ContentSearchActivity.startWithSpace(context, "", mSpaceId)
            }
        }
    }
}
