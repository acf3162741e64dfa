// Stand-in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.BaseSectionQuickAdapter: rows and section headers.
package com.chad.library.adapter.base;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity, VH extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, VH> {

    public BaseSectionQuickAdapter(@LayoutRes int sectionHeadResId, @Nullable List<T> data) {
        super(data);
        addItemType(SectionEntity.HEADER_TYPE, sectionHeadResId);
    }

    public BaseSectionQuickAdapter(@LayoutRes int sectionHeadResId, @LayoutRes int layoutResId, @Nullable List<T> data) {
        this(sectionHeadResId, data);
        addItemType(SectionEntity.NORMAL_TYPE, layoutResId);
    }

    /** Binds a header item. */
    protected abstract void convertHeader(@NonNull VH helper, T item);

    @Override
    protected boolean isFixedViewType(int type) {
        return super.isFixedViewType(type) || type == SectionEntity.HEADER_TYPE;
    }

    /**
     * Only the two-argument bind is overridden here: the library also routes payload binds of
     * header rows to a convertHeader overload that takes the payloads, but this stub does not.
     */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder.getItemViewType() == SectionEntity.HEADER_TYPE) {
            convertHeader(holder, getItem(position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
