package cn.com.talletia.lib.zm.view.widget.recyclerview.stickyrecyclerheader.lib;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的吸顶标题：同一分组 id 的行共用一个标题，id 小于 0 的行没有标题
 *
 * @param <VH> 标题的 ViewHolder
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * @param index 行的位置
     * @return 该行所在标题分组的 id，小于 0 时无标题
     */
    long getTitleId(int index);

    VH createTitleViewHolder(ViewGroup parent);

    void bindTitle(VH titleHolder, int index);

    int getItemCount();
}
