/*
 * Binds selectable team rows: the name, a checked or unchecked checkbox icon chosen from isSelect,
 * and a bottom divider hidden on the last row.
 */
package cn.com.talletia.app.space.ui.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceTeamInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SpaceMemberAddToGroupAdapter(layoutResId: Int, data: MutableList<SpaceTeamInfo>?) :
    BaseQuickAdapter<SpaceTeamInfo, BaseViewHolder>(layoutResId, data) {

    /**
     * The divider shows unless the item's position equals data.size - 1; with three items, only
     * position 2 hides it.
     */
    override fun convert(helper: BaseViewHolder, item: SpaceTeamInfo) {
        // 部门名称
        helper.setText(R.id.tv_content, item.name)

        // 选中状态
        val iv_status = helper.getView<ImageView>(R.id.iv_status)
        // The icon is read from isSelect at bind time, so after toggling the flag the row must be
        // rebound to show it.
        iv_status.setImageDrawable(ContextCompat.getDrawable(if (item.isSelect)
            context else context, if  (item.isSelect)
            R.drawable.space_icon_checkbox_checked else R.drawable.space_icon_checkbox_normal))

        // 是否显示底部分割线
        helper.setVisible(R.id.line, getItemPosition(item) != data.size - 1)
    }
}
