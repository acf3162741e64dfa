/*
 * Binds popup menu entries of two kinds. Local entries always show both icon and text, with the
 * icon taken from a bundled drawable. Other entries choose by button type: an icon-and-text row
 * whose icon loads from a path picked by usability, or a text-only row. Every row gets the same
 * gray text color, and each branch sets both views' visibility so recycled rows are reset.
 */
package cn.com.talletia.app.space.ui.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.enum_.EnumBtnType
import cn.com.talletia.app.space.entity.enum_.EnumIsUsable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PopMenuAdapter(layoutResId:Int, data: List<SpaceTopBarBtn>?): BaseQuickAdapter<SpaceTopBarBtn,BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SpaceTopBarBtn) {
        // Local entries use the drawable resource id directly, with no remote loading.
        if(item.isLocal){
            helper.setVisible(R.id.mMenuIcon,true)
            helper.setVisible(R.id.mMenuText,true)
            helper.setImageResource(R.id.mMenuIcon, item.ivResourceId)
            helper.setText(R.id.mMenuText, item.name)
            helper.setTextColor(R.id.mMenuText, ContextCompat.getColor(this.context, R.color.service_shortcut_gray) )
        }else{
            // Only a value equal to USABLE's counts as usable; any other value, null included,
            // selects the unusable icon.
            val isUsable = EnumIsUsable.USABLE.value == item.usable
            // Any button type other than ICON falls through to the text-only layout.
            if (EnumBtnType.ICON.value == item.btType){
                //图标类型
                helper.setVisible(R.id.mMenuIcon,true)
                helper.setVisible(R.id.mMenuText,true)
                helper.setText(R.id.mMenuText,item.name)
                helper.setTextColor(R.id.mMenuText,ContextCompat.getColor(this.context, R.color.service_shortcut_gray))

                //加载图标
                val iconPath = if (isUsable) item.iconusable else item.iconunusable
                // With a null path no load starts, and the icon view is cleared.
                if (iconPath != null){

                    // The icon loads scaled with fitCenter into the menu icon view.
                    GlideUtils.loadImage(this.context, iconPath,
                            helper.getView(R.id.mMenuIcon) as ImageView,
                            GlideOptions.Builder()
                                    .fitCenter()
                                    .build()
                    )
                }else{
                    helper.setImageDrawable(R.id.mMenuIcon, null)
                }


            }else{
                //文字类型
                helper.setVisible(R.id.mMenuIcon,false)
                // Text is made visible explicitly because a recycled row may have come from
                // another kind of entry.
                helper.setVisible(R.id.mMenuText,true)
                helper.setText(R.id.mMenuText,item.name)
                helper.setTextColor(R.id.mMenuText,ContextCompat.getColor(this.context, R.color.service_shortcut_gray))
            }

        }


    }

}
