/*
 * Binds each add-menu entry to a row showing its name and an icon, which GlideUtils loads from the
 * entry's drawable resource id with no extra options.
 */
package cn.com.talletia.app.space.ui.adapter

import android.widget.ImageView
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SpaceAddMenuAdapter(layoutResId:Int,data: List<SpaceTopBarBtn>?): BaseQuickAdapter<SpaceTopBarBtn,BaseViewHolder>(layoutResId,data){

    override fun convert(helper: BaseViewHolder, item: SpaceTopBarBtn) {
        helper.setText(R.id.name,item.name)
        GlideUtils.loadImage(this.context, item.ivResourceId, (helper.getView(R.id.icon)) as ImageView)
    }

}
