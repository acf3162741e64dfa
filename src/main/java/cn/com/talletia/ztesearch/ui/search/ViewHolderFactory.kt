package cn.com.talletia.ztesearch.ui.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.router.common.GosView

/**
 * Implementations sit in the SparseArray returned by SearchSectionRegistry.getViewHolderFactories,
 * keyed by an int.
 */
interface ViewHolderFactory{
    /**
     * 功能： 生成一个新的view holder的方法
     * <P>参数说明:</P>
     * <p>
     *     parent: 父容器
     *     <br>viewType： 对应的viewtype
     * </p>
     *
     * <P>返回说明:</P>
     * <p>
     *     RecyclerView.ViewHolder
     * </p>
     */
    fun createViewHolder(parent: ViewGroup, viewType: GosView): RecyclerView.ViewHolder
}
