/*
 * Combines the base service lifecycle with SearchSectionRegistry into one contract, which
 * DefaultSearchProvider implements.
 */
package cn.com.talletia.ztesearch

import cn.com.talletia.framework.base.IBaseServiceInterface
import cn.com.talletia.ztesearch.ui.search.SearchSectionRegistry

interface ISearcherProvider : IBaseServiceInterface, SearchSectionRegistry {
    companion object
}
