/*
 * Binds one row of the "@ me" message list, telling a mention in a comment apart from one in page
 * content, and greying items already read. The comment flag picks the icon family and the action
 * label. The read flag picks the grey icon and the muted title color.
 */
package cn.com.talletia.app.space.ui.adapter

import androidx.core.content.ContextCompat

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceAtMeInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  空间首页消息-@我的
 */
class SpaceHomeAtAdapter(layoutResId: Int, data: MutableList<SpaceAtMeInfo>?) :
    BaseQuickAdapter<SpaceAtMeInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SpaceAtMeInfo) {
        // 判断是在评论中@我的，还是在页面内容中@我的
        if (item.isFromComment){
            // The two flags together choose one of four icons: comment or page, each grey when
            // read.
            helper.setImageResource(R.id.icon,if (item.isRead) R.drawable.space_icon_comment_gray else R.drawable.space_icon_comment)
            helper.setText(R.id.operate,context.getString(R.string.space_at_in_comment))
        }else{
            helper.setImageResource(R.id.icon,if (item.isRead) R.drawable.space_icon_page_gray else R.drawable.space_icon_page)
            helper.setText(R.id.operate,context.getString(R.string.space_at_in_content))
        }
        helper.setText(R.id.title,item.title)
        helper.setTextColor(R.id.title,ContextCompat.getColor(context, if (item.isRead)R.color.space_message_describe else R.color.space_message_title))
        helper.setText(R.id.author,item.fromEmp)
        helper.setText(R.id.time,item.formattedDate)
    }
}
