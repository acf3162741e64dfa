/*
 * Shows each next approver's labelValue with a check view that is visible only while isSelected is
 * true. A flag change shows once the owning list is notified.
 */
package cn.com.talletia.approval.ui.adapter

import android.view.View
import android.widget.TextView
import cn.com.talletia.approval.R
import cn.com.talletia.approval.entity.NextApprover
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ApproveNextAdapter (items : MutableList<NextApprover>
): BaseQuickAdapter<NextApprover, BaseViewHolder>(R.layout.item_approve_next_approver, items) {
    
    override fun convert(helper: BaseViewHolder, item: NextApprover) {
        helper.getView<TextView>(R.id.ivSelect).visibility = if (item.isSelected) View.VISIBLE else View.GONE
        helper.setText(R.id.tvName, item.labelValue)
    }
    
}
