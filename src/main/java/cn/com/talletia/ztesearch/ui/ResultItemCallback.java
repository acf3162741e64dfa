/*
 * Tells DiffUtil how to match old and new search result lists so RecyclerView updates only changed
 * rows. Items that implement SearchableModel are matched by id and compared only by selection
 * state. Other items match when their view type and class agree.
 */
package cn.com.talletia.ztesearch.ui;

import androidx.recyclerview.widget.DiffUtil;

import cn.com.talletia.router.common.ResultItem;
import cn.com.talletia.router.common.SearchableModel;

import java.util.List;

/**
 * 类功能描述：搜索结果RecyclerView的差异性比较
 *
 */
public class ResultItemCallback extends DiffUtil.Callback {
    private final String tag = getClass().getSimpleName();
    private List<ResultItem> oldItems;
    private List<ResultItem> newItems;

    public ResultItemCallback(List<ResultItem> oldItems, List<ResultItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil never calls get on it.
        return oldItems == null ? 0 : oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems == null ? 0 : newItems.size();
    }

    /**
     * 判断是否为同一item
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ResultItem oldItem = oldItems.get(oldItemPosition);
        ResultItem newItem = newItems.get(newItemPosition);
        if(oldItem instanceof SearchableModel && newItem instanceof SearchableModel){
            // Items carrying a SearchableModel id are matched only by that id, whatever their
            // position or view type.
            return ((SearchableModel) oldItem).getSearchableModelId().equals(((SearchableModel) newItem).getSearchableModelId());
        }
        // Items without an id match whenever view type and class agree, which lets such rows be
        // treated as moved instead of removed and re-added.
        return oldItem.getItemViewType() == newItem.getItemViewType()
                && oldItem.getClass().equals(newItem.getClass());
    }

    /**
     * 为同一item时内容是否相同
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ResultItem oldItem = oldItems.get(oldItemPosition);
        ResultItem newItem = newItems.get(newItemPosition);
        if (oldItem instanceof SearchableModel && newItem instanceof SearchableModel) {
            // 比较选中状态
            return ((SearchableModel) oldItem).getSelected() == ((SearchableModel) newItem).getSelected();
        } else {
            // Non-searchable items never report changed content, so they are not rebound after a
            // match.
            return true;
        }
    }

}
