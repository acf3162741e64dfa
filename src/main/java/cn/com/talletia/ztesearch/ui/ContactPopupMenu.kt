/*
 * Shows a popup with two actions for a ContactInfo, directly above a list item view. One action
 * opens the contact card dialog and the other deletes. show() inflates the layout and records the
 * item's screen position in location. positionPopup then measures the content and asks
 * computeAnchorSide whether the item sits near the left edge, the middle or the right edge. It
 * places the arrow view and the horizontal offset to match, then shows the window. The back key
 * and taps outside close it, and each action also closes it after running.
 */
package cn.com.talletia.ztesearch.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.ztesearch.R

class ContactPopupMenu constructor(private val mContext: Context,
                                   private val itemView: View,
                                   private val model: ContactInfo,
                                   val deleteAction: (ContactInfo) -> Unit) {

    companion object

    /**
     * Holds the screen x/y of itemView. show() fills it before positionPopup and computeAnchorSide
     * read location[0], and each show() call overwrites it.
     */
    private val location = IntArray(2)

    @SuppressLint("InflateParams")
    fun show() {
        val contentView = LayoutInflater.from(mContext)
            .inflate(R.layout.election_gos_selection_item_popup, null)
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true

        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Setting a background drawable together with isOutsideTouchable lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        val cardView = contentView.findViewById<TextView>(R.id.tv_card)
        val deleteView = contentView.findViewById<TextView>(R.id.tv_delete)
        val ivArrow = contentView.findViewById<View>(R.id.iv_arrow)
        // This must run before positionPopup, because both the offset math and computeAnchorSide
        // read location.
        itemView.getLocationOnScreen(location)
        positionPopup(popupWindow, contentView, ivArrow)

        cardView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ContactInfoDialog(mContext, model).show()
                popupWindow.dismiss()
            }

        })
        deleteView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                deleteAction(model)
                popupWindow.dismiss()
            }
        })
    }

    /**
     * 按锚点位置（偏左、居中、偏右）调整尖角位置与弹窗偏移
     */
    private fun positionPopup(popupWindow: PopupWindow, contentView: View, arrow: View) {
        var xoff = 0
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Measuring with UNSPECIFIED gives the content's natural size before it is shown, so the
        // measured widths and heights used below are known.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        when (computeAnchorSide(contentView)) {
            1 -> {
                // Near the left edge the popup's left is location[0] + xoff, so it starts 20px
                // left of the screen origin. The arrow gets a left margin instead of being
                // centred.
                xoff = -location[0] - 20

                params.setMargins(
                    mContext.getResources().getDimensionPixelSize(R.dimen.gos_list_item_pop_up_margin),
                    0,
                    0,
                    0
                )
            }
            2 -> {
                params.gravity = Gravity.CENTER
                // This centres the popup over the item. For example, content 300 wide over an item
                // 100 wide gives xoff = -100.
                xoff = -(contentView.getMeasuredWidth() - itemView.getWidth()) / 2
            }
            3 -> {
                // xoff equals the free space to the right of the item. For example, a 1080 screen
                // with the item at 900 and width 100 gives 80. The arrow is pushed to the end with
                // a right margin.
                xoff =
                    mContext.getResources().getDisplayMetrics().widthPixels - location[0] - itemView.getWidth()

                params.gravity = Gravity.END
                params.setMargins(
                    0, 0,
                    mContext.getResources()
                        .getDimensionPixelSize(R.dimen.gos_list_item_pop_up_margin), 0
                )
            }
        }

        arrow.setLayoutParams(params)
        // showAsDropDown places the popup below the item, so moving it up by both heights puts its
        // bottom on the item's top. For example, content 80 plus item 120 gives yoff -200.
        val yoff = -(contentView.getMeasuredHeight() + itemView.getHeight())
        popupWindow.showAsDropDown(itemView, xoff, yoff)
        // The content view was made focusable in show(), so it receives the back key while the
        // popup is shown.
        contentView.setOnKeyListener(ContactPopupKeyListener(popupWindow))
    }

    /**
     * 1 表示偏左
     * 2 表示居中
     * 3 表示偏右
     */
    private fun computeAnchorSide(contentView: View): Int {
        // sides holds the free space to the left and to the right of the item. A side counts as
        // roomy when it exceeds half the content width. For example, content 400 with the item at
        // 50, width 100, on a 1080 screen gives [50, 930], so the result is 1.
        val sides = intArrayOf(
            location[0],
            this.mContext.getResources().getDisplayMetrics().widthPixels - location[0] - itemView.getWidth()
        )
        if (sides[0] > contentView.getMeasuredWidth() / 2 && sides[1] > contentView.getMeasuredWidth() / 2) {
            return 2
        } else if (sides[0] < contentView.getMeasuredWidth() / 2 && sides[1] > contentView.getMeasuredWidth() / 2) {
            return 1
        } else if (sides[0] > contentView.getMeasuredWidth() / 2 && sides[1] < contentView.getMeasuredWidth() / 2) {
            return 3
        } else {
            // When both sides are too narrow, or a side equals exactly half the content width, the
            // popup falls back to centred.
            return 2
        }
    }

    private class ContactPopupKeyListener(private val popupWindow: PopupWindow) : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Back is consumed, so the press closes only the popup.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                popupWindow.dismiss()
                return true
            }
            return false
        }
    }
}
