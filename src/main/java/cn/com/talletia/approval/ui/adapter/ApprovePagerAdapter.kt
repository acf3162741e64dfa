/*
 * Serves pager pages straight from a prebuilt fragment list. The page count is the list size, and
 * each position indexes the list directly.
 */
package cn.com.talletia.approval.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ApprovePagerAdapter constructor(fm: FragmentManager, private val list : MutableList<out Fragment>) : FragmentPagerAdapter(fm){
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }
}
