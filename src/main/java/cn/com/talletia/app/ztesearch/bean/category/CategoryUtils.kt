package cn.com.talletia.app.ztesearch.bean.category

import cn.com.talletia.app.ztesearch.bean.GlobalSearchCategoryIM
import cn.com.talletia.app.ztesearch.bean.GlobalSearchCategoryService
import cn.com.talletia.app.ztesearch.bean.GlobalSearchCategorySpace

/**
 * The categories the global search's empty page offers, by where the search was entered from
 * (router.search.From): the address book and messages list them in the default order, services put
 * services first, discover puts spaces, contents and documents first (as GlobalSearchAll sorts
 * results for the same search types).
 */
object CategoryUtils {

    /** The categories for the entry source, or null for an unknown source. */
    fun getItems(source: Int): Array<Any>? {
        return when (source) {
            1, 2 -> arrayOf(*GlobalSearchCategoryIM.values())
            3 -> arrayOf(*GlobalSearchCategoryService.values())
            4 -> arrayOf(*GlobalSearchCategorySpace.values())
            else -> null
        }
    }
}
