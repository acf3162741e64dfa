/*
 * Binds each service-bar entry to a tile that shows its localized name and an icon loaded through
 * GlideUtils.
 */
package cn.com.talletia.app.space.ui.adapter

import android.widget.ImageView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceServiceBarInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * <p>
 *     空间详情-服务条适配器
 * </p>
 */
class SpaceDetailServiceAdapter(layoutResId:Int,data: List<SpaceServiceBarInfo>?)
    :BaseQuickAdapter<SpaceServiceBarInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SpaceServiceBarInfo) {

        helper.setText(R.id.textView,item.localizedName)

        // The icon is center-cropped and not disk-cached, and the default service icon is shown
        // while it loads and if the load fails.
        GlideUtils.loadImage(
                this@SpaceDetailServiceAdapter.context,item.icon,(helper.getView(R.id.imageView)) as ImageView,
                GlideOptions.Builder()
                        .centerCrop()
                        .noDiskCacheEnable()
                        .placeHolderResId(R.drawable.space_icon_service_default)
                        .errorResId(R.drawable.space_icon_service_default)
                        .build())
    }

}
