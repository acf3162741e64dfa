/*
 * Binds one owner row in the filter list and marks whether it is selected. When the bucket has
 * others data, the row shows the display title, the department name and a round avatar. The
 * selected state is worked out again on every bind from the selectedBuckets collection that
 * BaseFilterAdapter holds. So the check icon always follows that collection rather than any flag
 * the bucket carried before.
 */
package cn.com.talletia.app.ztesearch.adapter

import android.widget.ImageView
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 作者 Item，右侧小勾勾表示选中
 */
class FilterOwnerAdapter : BaseFilterAdapter(R.layout.layout_item_filter_source) {

    override fun convert(helper: BaseViewHolder, item: FilterBucket) {
        val iv = helper.getView<ImageView>(R.id.iv_filter_icon)

        // When others is null, this call leaves the title, subtitle and avatar views as they were.
        item.others?.let {
            helper.setText(R.id.tv_filter_title, item.getDisplayTitle())
            helper.setText(R.id.tv_filter_subtitle, it.displayDeptFullName)
            HttpImageUtils.loadCircleAvatar(iv, context, it.headIcon ?: "")
        }

        // The bucket's own isSelected is overwritten here so that it matches selectedBuckets,
        // which the check background below reads.
        item.isSelected = selectedBuckets.contains(item)
        if (item.isSelected) {
            helper.setBackgroundResource(R.id.iv_filter_check, R.drawable.ic_filter_check)
        } else {
            helper.setBackgroundResource(R.id.iv_filter_check, R.drawable.ico_chose_checkbox_normal)
        }
    }
}
