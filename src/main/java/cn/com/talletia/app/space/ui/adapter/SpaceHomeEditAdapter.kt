/*
 * Binds one row of the edit list on the space home page by copying the content name, space name
 * and formatted date into their views.
 */
package cn.com.talletia.app.space.ui.adapter

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceEditInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  空间首页消息-转编测列表
 */
class SpaceHomeEditAdapter(layoutResId: Int, data: MutableList<SpaceEditInfo>?) :
    BaseQuickAdapter<SpaceEditInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SpaceEditInfo) {
        helper.setText(R.id.title,item.contentName)
        helper.setText(R.id.spaceName,item.spaceName)
        helper.setText(R.id.time,item.formattedDate)
    }
}
