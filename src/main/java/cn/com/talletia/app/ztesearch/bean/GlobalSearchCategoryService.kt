/*
 * Same categories and ids, declared with the app category (SERVICE) first, so values() and
 * ordinals put it ahead of the rest.
 */
package cn.com.talletia.app.ztesearch.bean

import android.content.Context
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.category.SearchItem

enum class GlobalSearchCategoryService(override val itemId: Int,private val mContent: Int): SearchItem {

    SERVICE(5,R.string.category_app),
    CONTACT(1,R.string.category_contacts),
    GROUP(2,R.string.category_group),
    CHAT(3,R.string.category_chat),
    SPACE(6,R.string.category_space),
    CONTENT(7,R.string.category_contents),
    EMPTY(10,0),
    DOCUMENT(8,R.string.category_document);



    override fun getContent(context: Context?): String?{
        // EMPTY carries resource 0 and returns an empty string; otherwise a null context yields
        // null.
        return   if(mContent==0) ""
        else context?.getString(mContent)
    }
}
