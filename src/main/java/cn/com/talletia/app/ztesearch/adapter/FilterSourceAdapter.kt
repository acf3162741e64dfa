/*
 * Binds one source row in the filter list. The bucket value is the title, and the subtitle is
 * hidden. The logo loads as a round avatar, with an empty string when the bucket has none. The
 * check background follows membership in selectedBuckets, which BaseFilterAdapter holds.
 */
package cn.com.talletia.app.ztesearch.adapter

import android.widget.ImageView
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 来源 Item，右侧小勾勾表示选中
 */
class FilterSourceAdapter : BaseFilterAdapter(R.layout.layout_item_filter_source) {

    override fun convert(helper: BaseViewHolder, item: FilterBucket) {
        val iv = helper.getView<ImageView>(R.id.iv_filter_icon)

        helper.setText(R.id.tv_filter_title, item.value)
        // Source rows have only a title, so the subtitle view is removed from the layout.
        helper.setGone(R.id.tv_filter_subtitle, true)
        HttpImageUtils.loadCircleAvatar(iv, context, item.others?.logoIcon ?: "")

        helper.getView<ImageView>(R.id.iv_filter_check).apply {
            item.isSelected = selectedBuckets.contains(item)
            // The bucket records the row position from its latest bind, so any reader sees that
            // position until the row is bound again.
            item.position = helper.adapterPosition
            if (item.isSelected) {
                background = this@FilterSourceAdapter.context.resources.getDrawable(R.drawable.ic_filter_check)
            } else {
                background = this@FilterSourceAdapter.context.resources.getDrawable(R.drawable.ico_chose_checkbox_normal)
            }
        }
    }
}
