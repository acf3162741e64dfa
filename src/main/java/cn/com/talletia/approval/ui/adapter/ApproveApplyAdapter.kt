/*
 * Binds approval application entries into rows showing the title, the subtype, a formatted
 * creation time and a line of pending approver names. The names come from the approver list
 * followed by the countersign list. Each entry is the name and id joined with no separator,
 * followed by a space. The result is put into the approve_todo_names format string.
 */
package cn.com.talletia.approval.ui.adapter

import android.view.View
import cn.com.talletia.approval.R
import cn.com.talletia.approval.commonutils.DateFormatUtil
import cn.com.talletia.approval.entity.ApproveIApplyInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ApproveApplyAdapter (private val items : MutableList<ApproveIApplyInfo>
) : BaseQuickAdapter<ApproveIApplyInfo, BaseViewHolder>(R.layout.item_approve_iapply, items){
    
    /**
     * Registering the id here makes clicks on it arrive through BaseQuickAdapter's item-child
     * click callback rather than the row click.
     */
    init {
        // the remind button goes to the fragment's child click listener
        addChildClickViewIds(R.id.tvReminder)
    }

    /**
     * createDate must parse with toLong; without it the time field is left empty.
     */
    override fun convert(helper: BaseViewHolder, item: ApproveIApplyInfo) {
        helper.setText(R.id.tv_title, item.reqTitle)
        helper.setText(R.id.tv_type, item.subBusiType)
        val createDate = item.createDate
        if (createDate != null) {
            helper.setText(R.id.tv_time, DateFormatUtil.formatDateSmart(createDate.toLong()))
        } else {
            helper.setText(R.id.tv_time, "")
        }

        val todoNames =  context.getString(R.string.approve_todo_names)
        // For example, approvers [(Li, 01)] and countersign [(Wang, 02)] build "Li01 Wang02 ",
        // with a trailing space. If both lists are null, an empty string goes into the format.
        var approveTodoNames = ""
        val approvers = item.approver
        if (approvers != null) {
            for (i in 0 until approvers.size){
                var approveTodo = approvers[i]
                val userName = approveTodo.approverName
                approveTodoNames += userName + approveTodo.approverId + " "
            }
        }

        val countersigns = item.countersign
        if (countersigns != null) {
            for (i in 0 until countersigns.size){
                var countersign = countersigns[i]
                val userName = countersign.userName
                approveTodoNames += userName + countersign.userId + " "
            }
        }
        helper.setText(R.id.tv_todo_names, String.format(todoNames, approveTodoNames))
    }

}
