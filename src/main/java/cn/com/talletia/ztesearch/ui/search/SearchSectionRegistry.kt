package cn.com.talletia.ztesearch.ui.search

import android.util.SparseArray
import java.util.HashMap

/**
 * <p>简述： 这是搜索的一些组件和数据的注册里面的管理 *</p>
 */
interface SearchSectionRegistry{

    /**
     * get section datasource lists by key
     */
    fun getSectionsByKey(): HashMap<String, List<SectionDataSource>>

    /**
     * get search datasource lists by key
     */
    fun getGroupsByKey(): HashMap<String, List<SearchDataSource>>

    /**
     * get response mapping rules
     * @see [SearchItemMatcher]
     * @see getViewHolderFactories
     */
    fun getResultFactories():  SparseArray<SearchItemMatcher>

    /**
     * get response viewHolder mapping rules
     * @see [SearchItemMatcher]
     * @see getResultFactories
     */
    fun getViewHolderFactories(): SparseArray<ViewHolderFactory>

    /**
     * get response viewHolder mapping rules
     * @see [SearchItemMatcher]
     * @see getResultFactories
     */
    fun getViewHolderCreators(): SparseArray<ViewHolderCreator>

    /**
     * This companion is deliberately empty. It gives extension functions and properties a
     * receiver, so they can be called as SearchSectionRegistry.xxx() without an instance.
     */
    companion object
}
