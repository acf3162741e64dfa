/*
 * Filter list for document authors. It shows name, department and round avatar per bucket and
 * works out selection itself from selectedBuckets.
 */
package cn.com.talletia.app.ztesearch.adapter

import android.widget.ImageView

import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.BucketOthers
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.utils.loadCircleAvatar

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 筛选文档作者的Adapter
 */
class FilterAuthorAdapter : BaseFilterAdapter(R.layout.layout_item_filter_source) {

    override fun convert(helper: BaseViewHolder, item: FilterBucket) {
        val ivAvatar = helper.getView<ImageView>(R.id.iv_filter_icon)
        val others: BucketOthers? = item.others
        // When others is null, the title, subtitle and avatar are not bound.
        others?.let {
            helper.setText(R.id.tv_filter_title, item.getDisplayTitle())
            helper.setText(R.id.tv_filter_subtitle, it.displayDeptFullName)
            //加载头像
            ivAvatar.loadCircleAvatar(context, it.headIcon ?: "")
        }
        //判断数据是否在已选择列表中
        item.isSelected = selectedBuckets.contains(item)
        if (item.isSelected) {
            helper.setBackgroundResource(R.id.iv_filter_check, R.drawable.ic_filter_check)
        } else {
            helper.setBackgroundResource(R.id.iv_filter_check, R.drawable.ico_chose_checkbox_normal)
        }
    }
}
