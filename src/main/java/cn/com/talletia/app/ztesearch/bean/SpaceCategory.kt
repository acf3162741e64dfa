/*
 * Defines three search categories, each pairing a fixed numeric item id with a string resource
 * that getContent resolves through the given context, or null without one.
 */
package cn.com.talletia.app.ztesearch.bean

import android.content.Context
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.category.SearchItem

enum class SpaceCategory(private val mItemId: Int, private val mContent: Int) : SearchItem {
    CONTACT(1, R.string.category_contacts),
    CONTENT(7, R.string.category_contents),
    DOCUMENT(8, R.string.category_document);

    override val itemId: Int
        get() = mItemId

    override fun getContent(context: Context?): String? {
        return context?.getString(mContent)
    }
}
