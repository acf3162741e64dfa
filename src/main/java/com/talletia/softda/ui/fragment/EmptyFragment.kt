package com.talletia.softda.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.com.talletia.framework.base.templates.BaseFragment
import cn.com.talletia.framework.base.templates.TabSortable

/**
 * A home tab with no page of its own (the "zmail" tab, or a module whose service gives no tab
 * page): it holds its place in the tab order and shows nothing.
 */
class EmptyFragment(private var index: Int = 0) : BaseFragment(), TabSortable {

    init {
        // kept in the arguments, so a fragment the system recreates keeps its place
        arguments = Bundle().apply { putInt("index", index) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        index = arguments?.getInt("index", index) ?: index
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    override fun getPriority(): Int = index
}
