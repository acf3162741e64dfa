/*
 * Generic list activity built on the pull-to-refresh base. During registerEventBus it asks the
 * subclass for an adapter and wires click and long-click listeners to it. Those listeners forward
 * to the overridable onItemClick2 and onItemLongClick. It then attaches the adapter and a
 * sticky-header decoration to the list and calls loadData. onStop restores the header offset, and
 * onDestroy detaches listeners, releases the list view and dismisses the top bar.
 */
package cn.com.talletia.lib.zm.base;

import android.view.View;

import cn.com.talletia.app.base.adapter.BaseAppRecyclerViewAdapter;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.view.adapter.BaseRecyclerListAdapter;
import cn.com.talletia.lib.zm.view.adapter.domain.BaseListDataOrderEntity;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerListViewHolder;
import cn.com.talletia.lib.zm.view.widget.library.RecyclerListCommonView;
import cn.com.talletia.lib.zm.view.widget.recyclerview.stickyrecyclerheader.lib.StickyRecyclerHeadersDecoration;
import cn.com.talletia.lib.zm.view.widget.topbar.ZMailTopBar;

import java.util.List;

/**
 * Activity with adapter
 *
 *
 * 下拉刷新Activity基类（只显示列表）
 */
public abstract class BaseZMAppPullRecyclerAppListActivity
        <T extends BaseListDataOrderEntity<T>,ADPT extends BaseRecyclerListAdapter<?,T>>
        extends BaseZMAppPullToRefreshActivity{

    protected List<T> items;
    protected ZMailTopBar topBar;

    protected ADPT adapter;
    /**
     * 通知列表点击监听
     */
    protected BaseAppRecyclerViewAdapter.OnItemClickListener<BaseAppRecyclerListViewHolder<T>> itemClickListener;

    /**
     * 通知列表长按监听
     */
    BaseAppRecyclerViewAdapter.OnItemLongClickListener<BaseAppRecyclerListViewHolder<T>> itemLongClickListener;

    /**
     * 创建列表长按监听
     */
    protected BaseAppRecyclerViewAdapter.OnItemLongClickListener<BaseAppRecyclerListViewHolder<T>> createItemLongClickListener() {
        // The listener is kept in a field so onDestroy can clear it, because the anonymous class
        // holds a reference to this activity.
        this.itemLongClickListener = new BaseAppRecyclerViewAdapter.OnItemLongClickListener<BaseAppRecyclerListViewHolder<T>>() {
            @Override
            public void onItemLongClick(View v, int index, int itemType, BaseAppRecyclerListViewHolder<T> holder) {
                BaseZMAppPullRecyclerAppListActivity.this.onItemLongClick(index, itemType, holder);
            }
        };
        return this.itemLongClickListener;
    }
    /**
     * 创建列表点击监听
     */
    private BaseAppRecyclerViewAdapter.OnItemClickListener<BaseAppRecyclerListViewHolder<T>> createItemClickListener() {
        itemClickListener = new BaseAppRecyclerViewAdapter.OnItemClickListener<BaseAppRecyclerListViewHolder<T>>() {
            @Override
            public void onItemClick(View v, int index, int itemType, BaseAppRecyclerListViewHolder<T> holder) {
                // Forwards to onItemClick2, the hook subclasses override.
                onItemClick2(index, itemType, holder);
            }
        };
        return itemClickListener;
    }

    /**
     * 通知列表点击监听
     *
     * @param index 点击位置
     * @param itemType 列表类型
     * @param holder    holder
     */
    protected void onItemClick2(int index, int itemType, BaseAppRecyclerListViewHolder<T> holder){
        Logger2.logDebug(logTag, "onItemClick(" + index + ")");
    }

    /**
     * 通知列表长按监听
     */
    protected void onItemLongClick(int index, int itemType, BaseAppRecyclerListViewHolder<T> holder){
        // The default only logs the index; subclasses override it to act on a long press.
        Logger2.logDebug(logTag, "onItemClick(" + index + ")");
    }

    /**
     * 创建适配器，由子类实现
     * @return 创建的适配器
     */
    protected abstract ADPT createAdapter();

    /**
     * 恢复刷新栏偏移
     */
    public void resetRefreshOffset(){
        // Passes -1 through setRefreshOffset to the list view's setHeaderOffset.
        setRefreshOffset(-1);
    }

    /**
     * 设置刷新栏偏移
     */
    public void setRefreshOffset(int offset){
        // Does nothing until afterSetContentView has found the view. The refreshable view is
        // assumed to be a RecyclerListCommonView.
        if(pullToRefreshView!=null) {
            ((RecyclerListCommonView) pullToRefreshView.getRefreshableView()).setHeaderOffset(offset);
        }
    }

    @Override
    protected void onRefreshData() {
        // 由子类实现
    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    public void onScrollFinished() {

    }

    protected void refreshAdapter(){
        // The adapter exists only after registerEventBus has run; before that this call would hit
        // a null adapter.
        adapter.loadMore();
    }

    @Override
    protected void registerEventBus(){
        // Must come first. The parent binds recyclerView from pullToRefreshView, which
        // afterSetContentView must already have set, because the lines below dereference it.
        super.registerEventBus();

        // 创建并设置适配器
        adapter = createAdapter();

        adapter.setOnItemClickListener(createItemClickListener());

        adapter.setOnItemLongClickListener(createItemLongClickListener());

        pullToRefreshView.setAdapter(adapter);

        // The decoration takes its sticky header data from the same adapter that was just
        // attached.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);

        pullToRefreshView.addItemDecoration(headersDecoration);

        // Data is loaded last so the adapter and its listeners are in place before results arrive.
        loadData();
    }

    @Override
    public void onStop() {
        resetRefreshOffset();
        super.onStop();
    }

    @Override
    public void onDestroy(){

        // Assumes pullToRefreshView is non-null. The scroll listener is detached and the list view
        // released before super.onDestroy.
        pullToRefreshView.setSrollFinishedListener(null);

        ((RecyclerListCommonView) pullToRefreshView.getRefreshableView()).release();

        if(adapter!=null){
            adapter.setOnItemClickListener(null);
            adapter.setOnItemLongClickListener(null);
        }

        if(topBar!=null){
            topBar.dismiss();
        }

        // Dropping these fields releases the anonymous listeners that point back to this activity.
        itemClickListener = null;
        itemLongClickListener = null;

        super.onDestroy();
    }
}
