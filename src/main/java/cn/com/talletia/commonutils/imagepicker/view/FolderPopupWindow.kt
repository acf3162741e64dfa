/*
 * Popup that fills the window with a dimmed layer and a white folder list pinned to the bottom,
 * driven by the adapter passed in. Tapping a row calls the listener set through
 * setOnFolderSelectListener. Tapping the dimmed area or outside dismisses the popup.
 * setWindowHeight lifts the list above a footer by giving it a bottom margin.
 */
package cn.com.talletia.commonutils.imagepicker.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow

/**
 * Full-window popup listing the picture folders above the footer bar; a tap on the dimmed area
 * closes it.
 */
class FolderPopupWindow(context: Context, adapter: BaseAdapter) : PopupWindow(context) {

    interface FolderSelectListener {
        fun onFolderSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long)
    }

    private val listView = ListView(context)
    private var listener: FolderSelectListener? = null

    init {
        listView.adapter = adapter
        listView.setBackgroundColor(Color.WHITE)
        listView.setOnItemClickListener { parent, view, position, id ->
            listener?.onFolderSelected(parent, view, position, id)
        }
        val root = FrameLayout(context)
        // Black at alpha 0x99, about 60% opacity. toInt keeps the bit pattern of the Long literal.
        root.setBackgroundColor(0x99000000.toInt())
        root.setOnClickListener { dismiss() }
        // Bottom gravity with wrap-content height pins the list to the bottom, and the dim layer
        // fills the rest.
        root.addView(listView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // Focusable with outside touch, together with the background drawable below, lets touches
        // outside the content dismiss the popup.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setOnFolderSelectListener(listener: FolderSelectListener) {
        this.listener = listener
    }

    /**
     * Keeps [footerHeight] pixels free at the bottom, so the footer bar stays visible.
     */
    fun setWindowHeight(footerHeight: Int) {
        (listView.layoutParams as FrameLayout.LayoutParams).bottomMargin = footerHeight
    }

    /**
     * Scrolls the list to the given row.
     */
    fun setSelection(position: Int) {
        listView.setSelection(position)
    }
}
