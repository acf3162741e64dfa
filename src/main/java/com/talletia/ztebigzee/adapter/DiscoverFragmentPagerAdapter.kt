/*
 * Backs a tabbed pager where each DiscoverMenu tab shows the MicroserviceFragment at the same
 * index. Both lists are copied into private ArrayLists in init, so later changes to the caller's
 * lists do not reach the pager. getCount comes from tabs and getItem from fragments, so the
 * fragments list must be at least as long as tabs.
 */
package com.talletia.ztebigzee.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.view.main.MicroserviceFragment

class DiscoverFragmentPagerAdapter(
    fm: FragmentManager,
    tabList: List<DiscoverMenu>,
    fragments: List<MicroserviceFragment>
) : FragmentStatePagerAdapter(fm) {

    private val tag = DiscoverFragmentPagerAdapter::class.java.simpleName

    private var tabs: ArrayList<DiscoverMenu> = ArrayList()
    private var fragments: ArrayList<MicroserviceFragment> = ArrayList()
    private lateinit var fragmentManager: FragmentManager

    init {
        fragmentManager = fm

        tabs.clear();
        tabs.addAll(tabList)

        this.fragments.clear();
        this.fragments.addAll(fragments)
    }

    override fun getItem(position: Int): Fragment {
        return getFragment(position);
    }

    fun getFragment(position: Int): MicroserviceFragment {
        // Throws IndexOutOfBoundsException when position is beyond the fragments list.
        return fragments.get(position);
    }

    override fun getCount(): Int {
        return tabs.size;
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The title is read from the tab at the same position, so tabs and fragments must share
        // one order.
        return tabs.get(position).name;
    }

    override fun finishUpdate(container: ViewGroup) {
        try {
            super.finishUpdate(container)
        } catch (e: java.lang.Exception) {
            // 忽略提交页面更新时的异常
        }
    }

    /**
     * A page keeps its position while its fragment is still in the list, so notifyDataSetChanged
     * only rebuilds pages whose fragment is gone.
     */
    override fun getItemPosition(`object`: Any): Int {
        // Matching is by reference, so only the very same fragment instance keeps a page; for
        // example, the instance stored at index 2 answers 2, while an equal but different instance
        // gets POSITION_NONE.
        val index = fragments.indexOfFirst { it === `object` }
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }


}
