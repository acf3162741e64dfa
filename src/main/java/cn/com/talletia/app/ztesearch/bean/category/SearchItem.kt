package cn.com.talletia.app.ztesearch.bean.category

import android.content.Context

/**
 * A search result that also supplies display content and an integer id.
 */
interface SearchItem: SearchResult{
    /**
     * 获取内容
     * @param context 上下文
     * @return 内容信息
     */
    fun getContent(context: Context?): String?

    /**
     * 获取Id
     *
     * @return 信息Id
     */
    val itemId: Int
}
