package com.talletia.ztebigzee.utils

import com.talletia.ztebigzee.bean.DiscoverContent
import com.talletia.ztebigzee.bean.DiscoverItem

/**
 * Wraps feed contents into the rows of DiscoverAdapter (20 text with one picture, 21 title and
 * picture without text, 23 three pictures, 22 the sub-menu header).
 */
object DiscoverItemUtils {

    @JvmStatic
    fun createHeader(itemType: Int): DiscoverItem {
        return DiscoverItem(itemType, null)
    }

    @JvmStatic
    fun toItems(contents: List<DiscoverContent>?): List<DiscoverItem> {
        return contents.orEmpty().map { DiscoverItem(itemTypeOf(it), it) }
    }

    private fun itemTypeOf(content: DiscoverContent): Int {
        val pictures = content.pictureUrls?.size ?: 0
        return when {
            pictures >= 3 -> 23
            pictures >= 1 && ContentUtils.isNullText(content.content) -> 21
            else -> 20
        }
    }
}
