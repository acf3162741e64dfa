/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter, and remembers
 * whichever fragment the pager last made primary so callers can reach the visible page.
 */
package com.talletia.ztediscover.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Des   : 发现fragment 适配器
 *
 */
class DiscoverFragmentApdapter(fragmentManager: FragmentManager, fragments: List<Fragment>) : FragmentPagerAdapter(fragmentManager) {

    private var mCurrentFragment: Fragment? = null

    val fragments: List<Fragment> = fragments

    override fun getItem(position: Int): Fragment {
        return this.fragments[position]!!
    }

    override fun getCount(): Int {
        return this.fragments.size ?: 0
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // The pager calls this when a page becomes primary; until the first call,
        // getCurrentFragment returns null.
        mCurrentFragment = `object` as Fragment
        super.setPrimaryItem(container, position, `object`)
    }

    fun getCurrentFragment(): Fragment? {
        return mCurrentFragment
    }

}
