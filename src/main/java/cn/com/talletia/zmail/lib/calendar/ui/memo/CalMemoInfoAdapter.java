/*
 * Binds the memo list to a sectioned RecyclerView with load-more support. Headers show a state
 * label coloured by whether MemoListBuilder counts it as to-do, memo rows show title and date, and
 * empty placeholders get their own layout. Row layouts are picked by the itemType each
 * MemoSectionItem carries, so the keys registered in the constructor must match the hashes
 * MemoSectionItem computes. Swipe rows report state changes to one shared listener, which applies
 * ListItemView.closeAllExcept across the list.
 */
package cn.com.talletia.zmail.lib.calendar.ui.memo;

import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.lib.calapplog.CalAppLogger;
import cn.com.talletia.lib.zm.view.ListItemView;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * @des 备忘录列表的adapter
 */
public class CalMemoInfoAdapter extends BaseSectionQuickAdapter<MemoSectionItem, BaseViewHolder> implements LoadMoreModule {

    ViewGroup parentView;


    public CalMemoInfoAdapter(int itemHeader, int layoutResId, RecyclerView recyclerView) {
        super(itemHeader, layoutResId, null);
        parentView = recyclerView;
        // Keys are String hash codes, the form MemoSectionItem uses: the placeholder constructor
        // with header text "1" yields ("1"+"true").hashCode(), which the third entry maps to the
        // empty layout.
        addItemType("2".hashCode(), R.layout.item_calendar_memo_completed);
        addItemType("1".hashCode(), R.layout.item_calendar_memo);
        addItemType("1true".hashCode(), R.layout.item_calendar_memo_empty);
        // Only clicks on these child views reach the activity's OnItemChildClickListener.
        addChildClickViewIds(R.id.id_ll_status, R.id.id_tv_title, R.id.id_memo_data_to_meeting
        , R.id.id_memo_data_to_schedule, R.id.id_memo_delete);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder =  super.onCreateDefViewHolder(parent, viewType);

        return baseViewHolder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        MemoSectionItem memoSectionItem = getItem(position);
        // A position with no item gets -1, a type with no layout registered here.
        if (memoSectionItem == null) {
            return -1;
        }
        // Headers return -99 whatever their itemType, matching the header type of the base section
        // adapter, which holds the itemHeader layout given to the constructor.
        if (memoSectionItem.isHeader()) {
            // 分组头的类型
            return -99;
        }
        return memoSectionItem.itemType;
    }


    @Override
    protected void convertHeader(BaseViewHolder baseViewHolder, MemoSectionItem memoSectionItem) {
        baseViewHolder.setText(R.id.id_tv_type, MemoListBuilder.getStatusText(baseViewHolder.itemView.getContext(), memoSectionItem.headerText));

        CalAppLogger.INSTANCE.info("Memo", "convertHeader: " + memoSectionItem.headerText + " ," + MemoListBuilder.getStatusText(baseViewHolder.itemView.getContext(), memoSectionItem.headerText));
        if (MemoListBuilder.isTodo(memoSectionItem.headerText)){
            baseViewHolder.setTextColor(R.id.id_tv_type, ContextCompat.getColor(baseViewHolder.itemView.getContext(), R.color.event_memo_text_color));
        }else{
            baseViewHolder.setTextColor(R.id.id_tv_type, ContextCompat.getColor(baseViewHolder.itemView.getContext(), R.color.event_tag_text_color));

        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MemoSectionItem memoSectionItem) {
        CalMemoInfo memoInfo = memoSectionItem.memoInfo;
        // Placeholder items carry no memo, so their layout is shown with nothing bound.
        if (memoInfo == null){
            return;
        }
        baseViewHolder.itemView.setTag(memoInfo.getId());
        baseViewHolder.setText(R.id.id_tv_title, memoInfo.getTitle());
        baseViewHolder.setText(R.id.id_tv_date, memoInfo.getDisplayDate());
        if (memoInfo.isArchived()){
            baseViewHolder.setTextColor(R.id.id_tv_title, ContextCompat.getColor(baseViewHolder.itemView.getContext(), R.color.event_tag_text_color));
        }else{
            baseViewHolder.setTextColor(R.id.id_tv_title, ContextCompat.getColor(baseViewHolder.itemView.getContext(), R.color.event_memo_text_color));
        }

        ListItemView listItemView = baseViewHolder.getView(R.id.child_list_itemview);
        // Set on every bind, since a recycled holder can come back for another memo.
        listItemView.setItemChildChangedListener(childChangedListener);
    }

    protected ListItemView.ItemChildChangedListener childChangedListener = new ListItemView.ItemChildChangedListener() {
        @Override
        public void onShowStateChanged(int newState, ListItemView view) {
            // Views without a tag are ignored; otherwise the tag's string form names the row to
            // keep when state 1826 is reported, and closeAllExcept is applied across the whole
            // RecyclerView passed to the constructor.
            if (view.getTag() == null){
                return;
            }
            String tag = view.getTag().toString();
            if (newState == 1826){
                ListItemView.closeAllExcept(parentView, tag);
            }
        }
    };
}
