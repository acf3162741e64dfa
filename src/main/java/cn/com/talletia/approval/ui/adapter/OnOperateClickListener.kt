/*
 * Callback for the quick-action buttons of a pending approval row, receiving the slot index and
 * the item.
 */
package cn.com.talletia.approval.ui.adapter

import com.talletia.icenter.entity.netentity.approve.ApproveTodoInfo

interface OnOperateClickListener{
    // from： 0 左、1 中、2 右
    fun onOperateClick(type: Int, item: ApproveTodoInfo)
}
