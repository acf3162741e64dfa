/*
 * Binds one row of a content tree on a space's detail screen, styling each node by its depth.
 * Everything is keyed on item.level: level 0 is the root, level 1 a top branch, and deeper levels
 * are indented. convert sets the background, icon, leading drawable, text size, boldness and
 * padding in every branch, because row views are recycled and would otherwise keep the look of a
 * node bound earlier.
 */
package cn.com.talletia.app.space.ui.adapter

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 空间详情树结构适配器
 */
class SpaceDetailTreeAdapter(layoutResId: Int, data: MutableList<ContentNodeInfo>?) : BaseQuickAdapter<ContentNodeInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ContentNodeInfo) {
        val imgGroupIcon = helper.getView<ImageView>(R.id.icon_group)
        val txtTitle = helper.getView<TextView>(R.id.title)
        val rl_content = helper.getView<RelativeLayout>(R.id.rl_content)
        // A selected row gets a flat color and any other row gets the click selector drawable, so
        // each bind overwrites the previous background.
        if(item.isSelect){
            rl_content.setBackgroundColor(ContextCompat.getColor(this.context,R.color.SFLineBgColor))
        }else{
            rl_content.setBackgroundResource(R.drawable.space_bg_item_click_selector)
        }
        if (item.level == 0) {
            // INVISIBLE rather than GONE keeps the icon's space, so the titles of root, leaf and
            // branch rows stay aligned.
            imgGroupIcon.visibility = View.INVISIBLE
        } else {
            if (item.isLeaf) {
                // 叶子节点不需要icon
                imgGroupIcon.visibility = View.INVISIBLE
            } else {
                imgGroupIcon.visibility = View.VISIBLE
                imgGroupIcon.setImageResource(item.icon)
            }
        }

        val level = item.level
        when (level) {
            0 -> {
                // 根节点加个图标
                val drawable = ContextCompat.getDrawable(this.context,R.drawable.space_icon_page_gray)
                // The root's icon is forced to a 20 dp square, while level 1 keeps its drawable's
                // own size. setCompoundDrawables draws with the bounds already set, so bounds must
                // be given first.
                drawable?.setBounds(0,0,DisplayUtil.dip2px(this.context, 20f).toInt(),DisplayUtil.dip2px(this.context, 20f).toInt())
                txtTitle.setCompoundDrawables(drawable,null,null,null)
                txtTitle.compoundDrawablePadding = DisplayUtil.dip2px(this.context, 5f).toInt()
            }
            1 ->{
                val drawable = ContextCompat.getDrawable(this.context,R.drawable.space_icon_tree_sign)
                drawable?.setBounds(0,0,drawable.intrinsicWidth,drawable.intrinsicHeight)
                txtTitle.setCompoundDrawables(drawable,null,null,null)
                txtTitle.compoundDrawablePadding = DisplayUtil.dip2px(this.context, 5f).toInt()
            }
            else -> {
                // Deeper levels clear any drawable left over from a recycled root or level-1 row.
                txtTitle.setCompoundDrawables(null,null,null,null)
            }
        }

        val txtSize: Float
        var txtFlag = false
        when (level) {
            0 -> {
                txtSize = 18f
                txtFlag = true
            }
            1 -> {
                txtSize = 17f
                txtFlag = false
            }
            else -> {
                txtSize = 15f
                txtFlag = false
            }
        }
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize)
        // Fake bold is set on the TextView's own paint, so it must be reset to false for non-root
        // rows.
        txtTitle.paint.isFakeBoldText = txtFlag
        txtTitle.text = item.title
        if (item.level > 1) {
            // The indent grows by 12 dp per level past the first, from an 18 dp base: level 2 gets
            // 30 dp and level 3 gets 42 dp. Levels 0 and 1 get no padding.
            txtTitle.setPadding(DisplayUtil.dip2px(this.context, (18 + (item.level - 1) * 12).toFloat()).toInt(), 0, 0, 0)
        } else {
            txtTitle.setPadding(0, 0, 0, 0)
        }
    }
}
