/*
 * Filter list for document-center libraries. A user library shows its name, id and a
 * personal-document suffix next to the owner's avatar. Other libraries show their logo, and the
 * selection box follows the bucket's flag.
 */
package cn.com.talletia.app.ztesearch.adapter

import android.view.View
import android.widget.ImageView

import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.utils.loadCircleAvatar

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 筛选 文档中心文档库Adapter
 */
class FilterICenterLibraryAdapter: BaseFilterAdapter(R.layout.layout_item_filter_source) {
    override fun convert(helper: BaseViewHolder, item: FilterBucket) {

        val ivAvatar = helper.getView<ImageView>(R.id.iv_filter_icon)

        val others = item.others
        others?.let {

            var displayName = others.displayName ?: ""
            // Fallback passed to the image loader when the bucket has no avatar or logo value.
            val headIcon = ""

            // A null libraryType becomes an empty string, so it matches neither branch below.
            val libraryTypes = others.libraryType ?: ""
            // For a user library the title is displayName, then id, then the localized suffix. For
            // example, displayName "A" and id "7" give "A7" followed by that suffix.
            if (libraryTypes == "icenter_user_library") {
                //用户文件库
                displayName = displayName + others.id + context.getString(R.string.search_personal_document)
                //加载头像
                ivAvatar.loadCircleAvatar(context, others.headIcon ?: headIcon)

            } else if (libraryTypes == "icenter_library"){
                //加载logo
                ivAvatar.loadCircleAvatar(context, others.logoIcon ?: headIcon)

            }


            helper.setText(R.id.tv_filter_title, displayName)
            helper.getView<View>(R.id.tv_filter_subtitle).visibility = View.GONE
        }

        val ivCheck = helper.getView<ImageView>(R.id.iv_filter_check)
        // isSelected comes from BaseFilterAdapter.getItem, not from a check made in this method.
        if (item.isSelected) {
            ivCheck.background = context.resources.getDrawable(R.drawable.ic_filter_check)
        } else {
            ivCheck.background = context.resources.getDrawable(R.drawable.ico_chose_checkbox_normal)
        }
    }

}
