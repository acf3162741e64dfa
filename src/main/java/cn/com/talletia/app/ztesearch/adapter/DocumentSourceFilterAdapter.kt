/*
 * Filter list for document sources. It shows each bucket's display name with a folder icon and
 * hides the subtitle, then draws a checked or unchecked box from the bucket's selection flag.
 */
package cn.com.talletia.app.ztesearch.adapter

import android.view.View
import android.widget.ImageView

import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.BucketOthers
import cn.com.talletia.app.ztesearch.bean.FilterBucket

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 素养文档的筛选文档来源的Adapter
 */
class DocumentSourceFilterAdapter: BaseFilterAdapter(R.layout.layout_item_filter_source) {

    override fun convert(helper: BaseViewHolder, item: FilterBucket) {
        val others: BucketOthers? = item.others
        // When others is null, the title, subtitle and icon are left unset.
        others?.let {
            val name = others.displayName ?: ""
            helper.setText(R.id.tv_filter_title, name)
            helper.getView<View>(R.id.tv_filter_subtitle).visibility = View.GONE
            helper.setImageResource(R.id.iv_filter_icon, R.drawable.folder)
        }
        val ivCheck = helper.getView<ImageView>(R.id.iv_filter_check)
        // Relies on BaseFilterAdapter.getItem, which sets isSelected from selectedBuckets just
        // before the row is bound.
        if (item.isSelected) {
            ivCheck.background = context.resources.getDrawable(R.drawable.ic_filter_check)
        } else {
            ivCheck.background = context.resources.getDrawable(R.drawable.ico_chose_checkbox_normal)
        }
    }
}
