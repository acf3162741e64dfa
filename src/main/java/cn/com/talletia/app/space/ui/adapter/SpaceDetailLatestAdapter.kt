/*
 * Binds recent-activity entries, treating any entry whose type contains "CONTENT" as a page and
 * every other entry as a file.
 */
package cn.com.talletia.app.space.ui.adapter

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceLatestInfo
import cn.com.talletia.app.space.utils.FileUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * <p>
 *     空间详情-最近动态适配器
 * </p>
 */
class SpaceDetailLatestAdapter(layoutResId:Int, data: List<SpaceLatestInfo>?)
    :BaseQuickAdapter<SpaceLatestInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SpaceLatestInfo) {
        helper.setText(R.id.title,item.title)
        helper.setText(R.id.author,item.operatorName)
        helper.setText(R.id.operate,item.operateType)
        helper.setText(R.id.time,item.formattedDate)
        // type must be non-null, because !! throws otherwise; page entries get the page icon,
        // while other entries get an icon chosen from their type.
        if (item.type!!.contains("CONTENT")){
            helper.setImageResource(R.id.icon,R.drawable.space_icon_page)

        }else{
            helper.setImageResource(R.id.icon,FileUtil.getFileIconRes(item.type))

        }
        if (item.type!!.contains("CONTENT")){
            // Pages hide the size label, and files show it again with a formatted docSize, so
            // recycled rows are reset either way.
            helper.setGone(R.id.size,true)
        } else{
            helper.setGone(R.id.size,false)
            helper.setText(R.id.size, FileUtil.formatFileSize(item.docSize))
        }
    }
}
