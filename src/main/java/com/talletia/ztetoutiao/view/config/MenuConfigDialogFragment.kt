/*
 * Shows a dialog that lists menu entries and lets the user pick one or reorder them by dragging.
 * onActivityCreated reads the current index and a parcelable menu list from the arguments. It
 * builds displayList with a title row at position 0 followed by the menus, then hands that list to
 * the adapter. Taps on the edit view toggle the adapter's edit mode, and taps on type 2 entries
 * report the entry to listener and close the dialog. The drag callbacks from the base class
 * reorder that same displayList, so each move updates the list before notifying the adapter.
 */
package com.talletia.ztetoutiao.view.config

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.base.BaseItemTouchDialogFragment
import com.talletia.ztetoutiao.model.MenuInfo
import com.talletia.ztetoutiao.model.getMyListTitle

/**
 *@description: 栏目管理弹窗
 */
class MenuConfigDialogFragment : BaseItemTouchDialogFragment() {

    /**
     * Receives the chosen entry just before the dialog dismisses itself, and is cleared in
     * onDetach.
     */
    var listener: OnMenuItemSelectedListener? = null
    private var currentIndex = 0
    /**
     * The list the adapter shows: entry 0 is the title, so adapter position p holds menuList[p -
     * 1].
     */
    private val displayList = mutableListOf<MenuInfo>()
    private var menuList = arrayListOf<MenuInfo>()
    private lateinit var currentInfo: MenuInfo


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        menuList.clear()
        // With no arguments the index falls back to 0 and the list to an empty one.
        currentIndex = arguments?.getInt("extra_current_item") ?: 0
        menuList = arguments?.getParcelableArrayList("extra_menu_list") ?: arrayListOf()

        //选中的栏目
        if (menuList.isNotEmpty()) {
            // The highlight is set only when the index is in range, so with 3 menus an index of 3
            // highlights nothing.
            if (currentIndex < menuList.size) {
                currentInfo = menuList[currentIndex]
                adapter.updateHighlight(currentInfo, currentIndex)
            }
        }

        displayList.clear()
        displayList.add(0, getMyListTitle(context!!))
        displayList.addAll(menuList)
        adapter.setNewInstance(displayList)


        dialog?.findViewById<View>(R.id.close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        //点击事件
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (view.id == R.id.mEdit) {

                    // Flips edit mode and swaps the button label between "编辑" and "完成" to match
                    // the new mode.
                    if (this@MenuConfigDialogFragment.adapter.editMode) {
                        this@MenuConfigDialogFragment.adapter.editMode = false
                        (view as TextView).text = "编辑"
                    } else {
                        this@MenuConfigDialogFragment.adapter.editMode = true
                        (view as TextView).text = "完成"
                    }
                } else {
                    val info = adapter.data[position] as MenuInfo
                    // Only entries of type 2 can be selected; taps on other types do nothing.
                    if (info.itemType == 2) {
                        listener?.onMenuSelected(info)
                        dismissAllowingStateLoss()
                    }
                }
            }
        })
    }

    override fun onPositionChanged(fromPosition: Int, toPosition: Int) {

        val info = displayList[fromPosition]
        displayList.removeAt(fromPosition)

        // The indices are read after the dragged entry is removed, so they describe the list
        // without it.
        val afterRecommendIndex = adapter.findAfterRecommendIndex()
        val recommendIndex = adapter.findRecommendIndex()

        //更改item类型
        if (toPosition > afterRecommendIndex) {
            info.itemType = 4
        }
        // This check runs second, so it wins when both apply: with recommendIndex 5, a drop at 3
        // gives type 2.
        if (toPosition <= recommendIndex) {
            info.itemType = 2
        }

        displayList.add(toPosition, info)
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Moves an entry without changing its type.
     */
    override fun onMenuItemChanged(fromPosition: Int, toPosition: Int) {
        val info = displayList[fromPosition]
        displayList.removeAt(fromPosition)
        displayList.add(toPosition, info)
        adapter.notifyItemMoved(fromPosition, toPosition)
    }


    interface OnMenuItemSelectedListener {
        fun onMenuSelected(menu: MenuInfo)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
