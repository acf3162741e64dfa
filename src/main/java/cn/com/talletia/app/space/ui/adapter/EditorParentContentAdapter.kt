/*
 * Binds one directory-tree node per row, deriving the icon, title color, size, weight, indentation
 * and selection look from the node's level, isLeaf and isSelect fields. Each branch sets its
 * property in both directions, so a recycled row never keeps the styling of the node it showed
 * before.
 */
package cn.com.talletia.app.space.ui.adapter

import android.graphics.Color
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
 * <p>
 *     编辑目录信息适配器
 * </p>
 */
class EditorParentContentAdapter(layoutResId:Int,data: List<ContentNodeInfo>?)
    :BaseQuickAdapter<ContentNodeInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ContentNodeInfo) {

        /**
         * UI控件
         */
        val ivFlag = helper.getView(R.id.rb_content) as ImageView
        val ivContentIcon = (helper.getView(R.id.icon_group)) as ImageView
        val tvTitle = helper.getView(R.id.title) as TextView
        val rlContent = helper.getView(R.id.rl_content) as RelativeLayout
        //图标控制

        if (item.level == 0){
            // Levels 0 and 10 and leaf nodes hide the group icon; INVISIBLE keeps its space, so
            // titles stay aligned with rows that do show item.icon.
            ivContentIcon.visibility =View.INVISIBLE
        }else if(item.level == 10){
            ivContentIcon.visibility =View.INVISIBLE
        }else if(item.isLeaf){
            ivContentIcon.visibility =View.INVISIBLE
        }
        else {
            ivContentIcon.visibility =View.VISIBLE
            ivContentIcon.setImageResource(item.icon)
        }

        //标题颜色
        if (item.level == 0 || item.level==1){
            // Levels 0 and 1 get the dark title color, and every deeper level gets the lighter
            // grey.
            tvTitle.setTextColor(Color.parseColor("#313b40"))
        }else{
            tvTitle.setTextColor(Color.parseColor("#7c868d"))
        }

        // The selection flag drives both the checkbox image and the row background.
        if(item.isSelect){
            ivFlag.setImageResource(R.drawable.space_icon_checkbox_checked)
            rlContent.setBackgroundColor(Color.parseColor("#e6f8ff"))
        }else{
            ivFlag.setImageResource(R.drawable.space_icon_checkbox_normal)

            rlContent.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white))
        }
        // Level 0 is 18sp and bold, level 1 is 17sp, and every other level is 15sp; the bold flag
        // is reset so recycled rows lose it.
        when(item.level){
            0 ->{
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)
                tvTitle.paint.isFakeBoldText = true
            }
            1 ->{
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
                tvTitle.paint.isFakeBoldText = false
            }
            else ->{
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
                tvTitle.paint.isFakeBoldText = false
            }
        }
        tvTitle.text = item.title
        //设置缩进
        if(item.level >1){
            // Indent is (level-1)*12+18 dp converted to px, so level 2 gets 30dp and level 3 gets
            // 42dp; the other three paddings are set to 0.
            tvTitle.setPadding(DisplayUtil.dip2px(this.context,(item.level-1) * 12 + 18).toInt(),0,0,0)
        }else{
            tvTitle.setPadding(0,0,0,0)
        }



    }
}
