package cn.com.talletia.ztesearch.ui.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.router.common.GosView

/**
 * <p>简述： view holder生成 *</p>
 */
interface ViewHolderCreator{
    /**
     * 功能： 生成一个新的view holder的方法
     * <P>参数说明:</P>
     * <p>
     *     parent: 父容器
     *     <br>view: 对应的view类型
     * </p>
     *
     * <P>返回说明:</P>
     * <p>
     *     RecyclerView.ViewHolder
     * </p>
     */
    fun createViewHolder(parent: ViewGroup, view: GosView): RecyclerView.ViewHolder
}
