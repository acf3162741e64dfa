package cn.com.talletia.ztesearch.ui.search

import cn.com.talletia.router.common.GosView
import cn.com.talletia.router.common.SearchableModel

/**
 * Implementations sit in the SparseArray returned by SearchSectionRegistry.getResultFactories,
 * keyed by an int.
 */
interface SearchItemMatcher{
    /**
     * 功能： 判断实体是否与对应的viewType匹配
     * <P>参数说明:</P>
     * <p>
     *     viewData: 需要匹配的实体
     *     <br>viewType: 对应的viewType
     * </p>
     *
     * <P>返回说明:</P>
     * <p>
     *     匹配返回true，反之返回false
     * </p>
     */
    fun matches(viewData: SearchableModel,  viewType: GosView): Boolean
}
