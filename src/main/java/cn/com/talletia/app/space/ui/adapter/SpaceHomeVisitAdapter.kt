/*
 * Binds each visit record into the layout given to the constructor, filling the title, spaceName
 * and time views with the record's title, space name and formatted date; that layout must contain
 * those three ids.
 */
package cn.com.talletia.app.space.ui.adapter

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceVisitInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * description: 空间首页访问记录列表适配器
 */
class SpaceHomeVisitAdapter(layoutResId: Int, data: MutableList<SpaceVisitInfo>?) :
        BaseQuickAdapter<SpaceVisitInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SpaceVisitInfo) {
        // 标题
        helper.setText(R.id.title, item.title)
        // 空间名称
        helper.setText(R.id.spaceName, item.spaceName)
        // 时间
        helper.setText(R.id.time, item.getFormattedDate())
    }
}
