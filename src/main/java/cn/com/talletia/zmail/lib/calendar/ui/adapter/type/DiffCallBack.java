/*
 * DiffUtil callback comparing two lists of list items. A null list counts as empty. Two entries
 * are the same item when both are non-null and the old subtitle is non-null and equal to the new
 * one. Their contents match when they have the same class and isSameItem returns true.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.type;

import androidx.recyclerview.widget.DiffUtil;

import cn.com.talletia.zmail.lib.calendar.base.callback.ListItem;

import java.util.List;

public class DiffCallBack extends DiffUtil.Callback{
    private List<ListItem> oldList;
    private List<ListItem> newList;

    public DiffCallBack(List<ListItem> oldList, List<ListItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Entries whose old subtitle is null never match anything, so DiffUtil treats them as
        // removed and reinserted rather than changed.
        return oldList.get(oldItemPosition) != null && newList.get(newItemPosition) != null&&
                oldList.get(oldItemPosition).getSubtitle()!=null&&oldList.get(oldItemPosition).getSubtitle().equals(newList.get(newItemPosition).getSubtitle());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ListItem oItem = oldList.get(oldItemPosition);
        ListItem nItem = newList.get(newItemPosition);
        // Comparing classes first means isSameItem only sees two objects of the same type; a
        // footer compared with an event is always reported as changed.
        if (!oItem.getClass().equals(nItem.getClass())){
            return false;
        }
        return oItem.isSameItem(nItem);
    }

}
