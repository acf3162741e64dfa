/*
 * A FragmentPagerAdapter that serves pages from the fragments list by position.
 */
package cn.com.talletia.app.ztesearch.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 更多Fragment的ViewPager适配器
 */
class MorePageAdapter protected constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {

	private var fragments: List<Fragment>? = null
	override fun getItem(position: Int): Fragment {
		// Needs a non-null list and a position within range; otherwise it throws.
		return fragments!![position]
	}

	override fun getCount(): Int {
		// While the list is null, the pager reports zero pages.
		return if (fragments == null) 0 else fragments!!.size
	}
}
