/*
 * Binds each attachment to a row with an icon chosen from the file name's extension, the name
 * itself and a size in megabytes. Extensions are compared against a fixed set of suffix constants,
 * and several of them map to one icon. For example, gif, png and jpg all share the image icon,
 * while doc, docx and txt share the text icon.
 */
package cn.com.talletia.approval.ui.adapter

import cn.com.talletia.approval.R
import cn.com.talletia.approval.entity.ApproveAttachs
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.DecimalFormat

class ApproveTodoDetatilAttachsAdapter(data: ArrayList<ApproveAttachs>)
    : BaseQuickAdapter<ApproveAttachs, BaseViewHolder>(R.layout.item_approve_todo_detail_attachs, data) {
    private val attachs = data
    /**
     * Each suffix includes the leading dot so it matches the substring convert takes from the last
     * dot.
     */
    private val mp4Suffix = ".mp4"
    private val exeSuffix = ".exe"
    private val jpgSuffix = ".jpg"
    private val pngSuffix = ".png"
    private val zipSuffix = ".zip"
    private val pdfSuffix = ".pdf"
    private val xlsSuffix = ".xls"
    private val xlsxSuffix = ".xlsx"
    private val pptSuffix = ".ppt"
    private val txtSuffix = ".txt"
    private val gifSuffix = ".gif"
    private val docSuffix = ".doc"
    private val docxSuffix = ".docx"

    override fun convert(helper: BaseViewHolder, item: ApproveAttachs) {
        item.name?.let {
            // This uses the last dot, so "plan.v2.pdf" yields ".pdf".
            // Matching is case-sensitive, so ".PDF" is unknown too.
            val index = it.lastIndexOf(".")
            // 无后缀名时按未知文件处理
            val suffix = if (index >= 0) it.substring(index) else ""
            //设置图标
            when (suffix){
                mp4Suffix -> helper.setImageResource(R.id.iv_file_img, R.drawable.approve_mp4)
                exeSuffix -> helper.setImageResource(R.id.iv_file_img, R.drawable.approve_exe)
                gifSuffix, pngSuffix, jpgSuffix -> helper.setImageResource(R.id.iv_file_img, R.drawable.approve_jpg)
                zipSuffix -> helper.setImageResource(R.id.iv_file_img, R.drawable.approve_zip)
                pdfSuffix -> helper.setImageResource(R.id.iv_file_img, R.drawable.approve_pdf)
                xlsSuffix, xlsxSuffix -> helper.setImageResource(R.id.iv_file_img, R.drawable.approve_xls)
                pptSuffix -> helper.setImageResource(R.id.iv_file_img, R.drawable.approve_ppt)
                docSuffix, docxSuffix, txtSuffix -> helper.setImageResource(R.id.iv_file_img, R.drawable.approve_txt)
                else -> helper.setImageResource(R.id.iv_file_img, R.drawable.approve_unknownfile)
            }
            // The name text is set only when name is non-null. A null name leaves the icon and
            // name as they were bound for the previous item in this holder.
            helper.setText(R.id.tv_file_name, it)
        }

        item.size?.let {
            // A null size leaves tv_file_size as it was previously bound.
            val dec = DecimalFormat("#0.00")
            // Divides by 1024*1024 and prints two decimals with a "MB" suffix. For example,
            // 2097152 gives "2.00MB", and with "#0.00" 524288 gives "0.50MB".
            var size = it.toInt().toFloat() / (1024 * 1024)
            var sizeStr = dec.format(size) + "MB"
            helper.setText(R.id.tv_file_size, sizeStr)
        }
    }
}
