/*
 * Shows a dropdown list of top-bar buttons beneath an anchor view while dimming the host activity.
 * The constructor inflates the list, wires item clicks and configures the PopupWindow once. show()
 * then replaces the adapter data and displays it, and the dismiss listener undoes the dimming
 * however the popup closes.
 */
package cn.com.talletia.app.space.utils.manager

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.ui.adapter.PopMenuAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * 描述：更多功能弹窗视图
 */
class TopBarPopupMenu(
    private val mContext: Activity,
    private val listener: MenuItemClickListener?,
    private val anchorView: View
) {
    /**
     * Always assigned in init; it is nullable only in its declaration.
     */
    private var popupWindow: PopupWindow?=null

    private val adapter: PopMenuAdapter

    init {
        val mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = mInflater.inflate(R.layout.layout_pop_menu, null)
        val mRecyclerView = contentView.findViewById<RecyclerView>(R.id.mRecyclerView)

        // Starts with no data; rows come from each show() call.
        adapter = PopMenuAdapter(R.layout.item_pop_menu, null)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val btn = quickAdapter.getItem(position) as SpaceTopBarBtn
                // The popup is dismissed before the listener runs, so the window alpha is already
                // restored when the handler acts; with a null listener a click only closes the
                // menu.
                popupWindow?.dismiss()
                listener?.onMenuItemClick(position, btn)
            }
        })

        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.apply {
            isFocusable = true
            // Being focusable and outside-touchable lets a tap outside or a back press close the
            // popup, which fires the dismiss listener below.
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(0x00000000))
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    // 设置背景颜色
                    val lp = mContext.window.attributes
                    // Undoes the 0.9 alpha set in showPopup.
                    lp.alpha = 1.0f
                    mContext.window.attributes = lp
                }
            })
        }
    }

    fun show(data: List<SpaceTopBarBtn>){
        // Replaces, rather than appends to, any rows from an earlier show.
        adapter.setNewInstance(data)
        showPopup()
    }

    private fun showPopup() {
        // 设置背景颜色
        val lp = mContext.window.attributes!!
        lp.alpha = 0.9f
        mContext.window.attributes = lp
        popupWindow?.showAsDropDown(anchorView, 0, 0)
    }

    /**
     * Closing through this method also runs the dismiss listener, which restores the alpha.
     */
    fun dismiss2() {
        popupWindow?.dismiss()
    }

    interface MenuItemClickListener {
        fun onMenuItemClick(position: Int, data: SpaceTopBarBtn)
    }

}
