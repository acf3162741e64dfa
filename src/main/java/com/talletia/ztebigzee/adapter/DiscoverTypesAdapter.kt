/*
 * Binds each discover type's name and logo URL into `item_discover_types` rows. It implements
 * `LoadMoreModule` so the `BaseQuickAdapter` load-more support can be used with this list.
 */
package com.talletia.ztebigzee.adapter

import android.widget.ImageView
import cn.com.talletia.android.glide.GlideUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.bean.DiscoverType

class DiscoverTypesAdapter : BaseQuickAdapter<DiscoverType, BaseViewHolder>
    (R.layout.item_discover_types), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, type: DiscoverType) {
        // A null name is shown as an empty string, and a null logo is passed on as an empty
        // string.
        helper.setText(R.id.tv_discover, type.name ?: "")
        val img = type.logoIcon ?: ""
        GlideUtils.loadImage(context, img, helper.getView<ImageView>(R.id.iv_discover))
    }
}
