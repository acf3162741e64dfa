/*
 * Binds one row of the activity feed on the space home page. Title, operator, operation text and
 * date are copied as they are, and the read flag switches both the page icon and the title color
 * to their grey versions.
 */
package cn.com.talletia.app.space.ui.adapter

import androidx.core.content.ContextCompat

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceDynamicInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  空间首页消息-动态列表
 */
class SpaceHomeDynamicAdapter(layoutResId: Int, data: MutableList<SpaceDynamicInfo>?) :
    BaseQuickAdapter<SpaceDynamicInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SpaceDynamicInfo) {
        helper.setText(R.id.title,item.title)
        helper.setText(R.id.author,item.operator)
        // operateType is shown as raw text, with no mapping.
        helper.setText(R.id.operate,item.operateType)
        helper.setText(R.id.time,item.formattedDate)
        helper.setImageResource(R.id.icon,if (item.isRead) R.drawable.space_icon_page_gray else R.drawable.space_icon_page)
        helper.setTextColor(R.id.title,ContextCompat.getColor(context, if (item.isRead)R.color.space_message_describe else R.color.space_message_title))
    }
}
