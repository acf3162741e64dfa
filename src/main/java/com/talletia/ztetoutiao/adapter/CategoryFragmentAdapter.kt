package com.talletia.ztetoutiao.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.talletia.ztetoutiao.base.BaseCategoryFragment

/** The channels' pages, one a channel, in the order of the list. */
@Suppress("DEPRECATION")
class CategoryFragmentAdapter(fm: FragmentManager, private val fragments: List<BaseCategoryFragment<*>>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /** A rebuilt list has new pages: each page's id is the page object, so old ones are not reused. */
    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()
}
