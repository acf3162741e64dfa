/*
 * Supplies the default search setup, registered with ARouter at /search/default. init stores the
 * Context and fills the searchers and loaders maps, each under "default" and a contacts-only key.
 * The getters return those same map instances to callers. The build methods are open so a subclass
 * can change the default lists. They use the stored Context, so they only work after init has set
 * a non-null one.
 */
package cn.com.talletia.ztesearch

import android.content.Context
import android.util.SparseArray

import cn.com.talletia.ztesearch.source.CommonContactsLoader
import cn.com.talletia.ztesearch.source.ContactSearcher
import cn.com.talletia.ztesearch.source.GroupSearcher
import cn.com.talletia.ztesearch.source.RecentGroupsLoader
import cn.com.talletia.ztesearch.ui.search.SearchDataSource
import cn.com.talletia.ztesearch.ui.search.SearchItemMatcher
import cn.com.talletia.ztesearch.ui.search.SectionDataSource
import cn.com.talletia.ztesearch.ui.search.ViewHolderCreator
import cn.com.talletia.ztesearch.ui.search.ViewHolderFactory

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/search/default")
open class DefaultSearchProvider : ISearcherProvider {

    private var context: Context? = null

    /**
     * The getters return these live maps, not copies, so changes made by callers show up here.
     */
    private val searchers = HashMap<String, List<SectionDataSource>>()
    private val loaders = HashMap<String, List<SearchDataSource>>()
    /**
     * The three sparse arrays start empty, and nothing in this class adds to them.
     */
    private val resultRenderers = SparseArray<SearchItemMatcher>()
    private val resultHolders = SparseArray<ViewHolderCreator>()
    private val resultListeners = SparseArray<ViewHolderFactory>()

    open fun buildSearchers(): List<SectionDataSource> {

        val list = mutableListOf<SectionDataSource>()

        list.add(ContactSearcher(context!!))
        list.add(GroupSearcher(context!!))

        return list
    }

    open fun buildLoaders(): List<SearchDataSource> {

        val list = mutableListOf<SearchDataSource>()

        list.add(RecentGroupsLoader(context!!))
        list.add(CommonContactsLoader(context!!))

        return list
    }

    /**
     * A null context is stored without error but fails at the first context!! in buildSearchers.
     * Calling init again rebuilds every list and replaces the entries under the same keys.
     */
    override fun init(context: Context?) {
        this.context = context

        searchers["default"] = buildSearchers()
        loaders["default"] = buildLoaders()

        // The contacts-only keys differ between the two maps. Sections use SEARCHERS_CONTACTS_ONLY
        // and groups use LOADERS_CONTACTS_ONLY, so a lookup with the wrong key finds nothing.
        searchers["SEARCHERS_CONTACTS_ONLY"] = listOf(
            ContactSearcher(context!!)
        )
        loaders["LOADERS_CONTACTS_ONLY"] = listOf(

            CommonContactsLoader(context!!)

        )
    }

    /**
     * Releases nothing; the maps keep their entries.
     */
    override fun onDestroy() {

    }

    override fun getSectionsByKey(): HashMap<String, List<SectionDataSource>> {
        return searchers
    }

    override fun getGroupsByKey(): HashMap<String, List<SearchDataSource>> {
        return loaders
    }

    override fun getResultFactories(): SparseArray<SearchItemMatcher> {

        return resultRenderers
    }

    override fun getViewHolderCreators(): SparseArray<ViewHolderCreator> {

        return resultHolders
    }

    override fun getViewHolderFactories(): SparseArray<ViewHolderFactory> {

        return resultListeners
    }
}
