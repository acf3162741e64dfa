/*
 * Binds each sub-menu row: it sets the name, then loads the first picture URL if there is one. If
 * that load fails, it falls back to the first built-in image. Rows without pictures get a built-in
 * image chosen by row position, cycling through six images.
 */
package com.talletia.ztebigzee.adapter

import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.annotation.Nullable
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.bean.DiscoverSubMenu
import com.talletia.ztebigzee.utils.CollectionUtils

/**
 * 二级列表适配器
 */
class DiscoverSecondListAdapter : BaseQuickAdapter<DiscoverSubMenu, BaseViewHolder> {
    companion object {
        /**
         * Fallback images, picked by row position and repeated every six rows.
         */
        private val imageResIds = intArrayOf(
            R.drawable.img_menu1,
            R.drawable.img_menu2,
            R.drawable.img_menu3,
            R.drawable.img_menu4,
            R.drawable.img_menu5,
            R.drawable.img_menu6
        )
    }

    /**
     * Passes the layout and the nullable list unchanged to `BaseQuickAdapter`.
     */
    constructor(
        @LayoutRes layoutResId: Int,
        @Nullable subMenus: MutableList<DiscoverSubMenu>?
    ) : super(layoutResId, subMenus) {
    }

    override fun convert(helper: BaseViewHolder, item: DiscoverSubMenu) {
        helper.setText(R.id.txt, item.name)
        val position = helper.adapterPosition
        val img = helper.getView<ImageView>(R.id.img)
        if (!CollectionUtils.isEmpty(item.pictureUrls)) {
            GlideUtils.loadImage(
                context, item.pictureUrls?.get(0),
                img, GlideOptions.Builder().errorResId(imageResIds[0]).build()
            )
        } else {
            // Example: position 7 gives 7 % 6 = 1, so the row shows `img_menu2`.
            GlideUtils.loadImageFromRes(context, imageResIds[position % imageResIds.size], img)
        }
    }
}
