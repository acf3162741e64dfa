/*
 * Binds each approval record to a row with its formatted approval time, the approver name joined
 * to the approver id, the labelled audit result and opinion, and the node type drawn as text on a
 * circular header icon. Each record's resultList is expanded into label/value rows inside a
 * LinearLayout in the item. That container is rebuilt from scratch on every bind.
 */
package cn.com.talletia.approval.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.view.LayoutInflater
import android.widget.TextView
import cn.com.talletia.approval.R
import cn.com.talletia.approval.commonutils.DateFormatUtil
import cn.com.talletia.approval.entity.ApproveOpinion
import cn.com.talletia.approval.entity.NextApprover
import cn.com.talletia.approval.service.ApprovalService
import cn.com.talletia.approval.ui.widget.CircleTextImageView
import cn.com.talletia.approval.ui.widget.DashView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ApproveTodoDetatilApproveRecorsdAdapter(data: List<ApproveOpinion>)
    : BaseQuickAdapter<ApproveOpinion, BaseViewHolder>(R.layout.item_approve_todo_detail_approve_records, data) {

    private val items = data
    override fun convert(helper: BaseViewHolder, item: ApproveOpinion) {

        // With no approveTime, the time text keeps whatever this view showed before, which may be
        // a recycled row's value.
        item.approveTime?.let {
            val time = DateFormatUtil.formatDateSmart(it.toLong())
            helper.setText(R.id.tv_time, time)
        }

        // The name and id are concatenated with no separator, unlike the pending list, which puts
        // a space between them.
        val userName = "${item.approverName}${item.approverId}"
        helper.setText(R.id.tv_user_name, userName)

        val item_approve_task_detail_opinion = context.getString(
            R.string.approve_audit_result) + ":" + item.auditResult
        helper.setText(R.id.tv_audit_result, item_approve_task_detail_opinion)

        val item_approve_task_detail_audit_opinion = context.getString(
            R.string.approve_audit_opinion) + ":" + item.auditOpinion
        helper.setText(R.id.tv_audit_opinion, item_approve_task_detail_audit_opinion)

        val icon = helper.getView<CircleTextImageView>(R.id.iv_header)
        val title = item.operateNodeType
        title?.let {
            icon.setText(it)
        }

        // The dashed connector is made visible and then hidden, so it ends up gone on every row.
        // The logged lastIndex does not change that.
        val line = helper.getView<DashView>(R.id.dv_line)
        line.visibility = View.VISIBLE
        items.lastIndex
        helper.adapterPosition
        ApprovalService.logger.info("ApproveTodoDetatilApproveRecorsdAdapter", "items.lastIndex-->"+items.lastIndex)
        line.visibility = View.GONE
        val result = item.resultList
        val viewGroup = helper.getView<LinearLayout>(R.id.ll_result)
        // Clearing here empties the container even when resultList is null, so rows from a
        // recycled item do not linger.
        viewGroup.removeAllViews()
        result?.let {

            addResultRows(viewGroup, result)
        }
    }

    /**
     * Inflates one row per NextApprover showing its labelTitle and labelValue, and makes the
     * container visible. An empty list leaves a visible but empty container.
     */
    private fun addResultRows(layout: LinearLayout, resultList: List<NextApprover>) {
        layout.visibility = View.VISIBLE
        layout!!.removeAllViews()

        for (result in resultList) {
            // The row is inflated with a null parent, so the layout params of the row's root are
            // not applied when it is added.
            val rowView = LayoutInflater.from(context)
                .inflate(R.layout.item_approve_todo_detatil_approve_records_result_item, null)
            val title = rowView.findViewById<TextView>(R.id.tv_title)
            val value = rowView.findViewById<TextView>(R.id.tv_value)

            title.text = result.labelTitle
            value.text = result.labelValue
            layout.addView(rowView)
        }
    }
}
