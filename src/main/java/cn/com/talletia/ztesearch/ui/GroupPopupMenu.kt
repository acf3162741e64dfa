/*
 * Shows a popup with a single delete action for a GroupInfo, placed above a list item. show()
 * inflates the layout and stores the item's screen position. positionPopup measures the content,
 * computes both offsets and shows the window. The delete click runs deleteAction and then
 * dismisses, and outside taps or the back key also close it.
 */
package cn.com.talletia.ztesearch.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cn.com.talletia.app.base.data.api.model.GroupInfo
import cn.com.talletia.ztesearch.R
import kotlin.math.abs

class GroupPopupMenu constructor(private val mContext: Context,
                                 private val itemView: View,
                                 private val model: GroupInfo,
                                 val deleteAction: (GroupInfo) -> Unit) {

    private val location = IntArray(2)

    @SuppressLint("InflateParams")
    fun show() {
        val contentView = LayoutInflater.from(mContext)
            .inflate(R.layout.election_gos_selection_group_popup, null)
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true

        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        val deleteView = contentView.findViewById<TextView>(R.id.tv_delete)
        itemView.getLocationOnScreen(location)
        positionPopup(popupWindow, contentView)

        deleteView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                deleteAction(model)
                popupWindow.dismiss()
            }
        })
    }

    private fun positionPopup(popupWindow: PopupWindow, contentView: View) {
        // The content is measured before showing so that measuredWidth and measuredHeight are
        // known.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val contentWidth = contentView.measuredWidth
        val anchorWidth = itemView.width
        // abs keeps the base shift non-negative, so the popup moves right by half the width
        // difference plus the dimen offset. For example, anchor 100 and content 300 give 100 plus
        // the offset.
        var xoff = abs(anchorWidth - contentWidth) / 2 + mContext.getResources().getDimensionPixelSize(R.dimen.group_pop_menu_x_offset)
        // showAsDropDown would place the popup below the item, so it is lifted by both heights
        // until its bottom meets the item's top.
        val yoff = -(contentView.getMeasuredHeight() + itemView.getHeight())
        popupWindow.showAsDropDown(itemView, xoff, yoff)
        contentView.setOnKeyListener(GroupPopupKeyListener(popupWindow))
    }

    private class GroupPopupKeyListener(private val popupWindow: PopupWindow) : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Back closes the popup and is consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                popupWindow.dismiss()
                return true
            }
            return false
        }
    }

}
