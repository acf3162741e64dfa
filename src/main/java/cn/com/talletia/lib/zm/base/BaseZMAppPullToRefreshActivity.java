/*
 * Base activity that drives a PullToRefreshRecyclerView. afterSetContentView finds the view by id,
 * onAfterFinish registers this activity as its refresh and scroll listener, and registerEventBus
 * binds the inner RecyclerView. The first pull-down that finds the view refreshing goes to
 * onFirstLoad, and later ones go to onRefreshData unless the network is down. A pull-up finishes
 * loading and hides the indicator after a delay. Subclasses must supply loadData and may override
 * the refresh and load-more hooks.
 */
package cn.com.talletia.lib.zm.base;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.view.widget.library.BasePullToRefresh;
import cn.com.talletia.lib.zm.view.widget.library.PullToRefreshRecyclerView;
import cn.com.talletia.lib.zm.view.widget.library.RecyclerListCommonView;

/**
 * <p>内部列表视图的基Activity</p>
 */
public abstract class BaseZMAppPullToRefreshActivity extends BaseZMAppActivity
        implements BasePullToRefresh.OnRefreshListener2<RecyclerListCommonView>,
        BasePullToRefresh.OnScrollFinishedListener{
    /**
     * 带刷新布局的列表视图
     */
    protected PullToRefreshRecyclerView pullToRefreshView;

    /**
     * 加载布局中的RecyclerView
     */
    protected RecyclerView recyclerView;
    /**
     * 等待刷新
     */
    public boolean pendingRefresh = false;

    /**
     * 是否下拉进行自动刷新
     */
    protected boolean autoRefresh = true;

    /**
     * 第一次加载
     */
    private boolean firstLoad = true;

    /**
     * 注册事件处理总线
     */
    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // Relies on pullToRefreshView having been set by afterSetContentView.
        bindRecyclerView(pullToRefreshView);
    }

    @Override
    protected void afterSetContentView() {
        // The cast assumes the layout's list_pull_to_refresh_recyclerview id belongs to a
        // PullToRefreshRecyclerView.
        this.pullToRefreshView = (PullToRefreshRecyclerView) ViewHelper.findById(this,
                R.id.list_pull_to_refresh_recyclerview);
    }

    @Override
    protected void onAfterFinish(){
        super.onAfterFinish();
        pullToRefreshView.setSrollFinishedListener(this);
        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setMode(BasePullToRefresh.Mode.PULL_FROM_START);
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
    }

    /**
     * 绑定刷新布局内的RecyclerView控件
     *
     * @param pullToRefreshView 刷新布局的引用
     */
    protected void bindRecyclerView(PullToRefreshRecyclerView pullToRefreshView) {
        this.recyclerView = ((RecyclerListCommonView) pullToRefreshView.getRefreshableView()).getRecyclerView();
    }

    /**
     * 加载更多
     */
    public void triggerLoadMore() {
        onLoadMore();
    }

    /**
     * 下拉刷新调用函数
     */
    @Override
    final public void onPullDownToRefresh(BasePullToRefresh<RecyclerListCommonView> refreshView) {
        // 非首次加载且无网络时，结束刷新并重新加载
        if (!firstLoad && !NetworkUtils.isNetworkAvailable(this)) {
            // The network check applies only after the first load, so the first pull always
            // proceeds, even offline. Offline later pulls stop the spinner and call loadData
            // instead of onRefreshData.
            pullToRefreshView.onRefreshComplete();
            loadData();
            return;
        }
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
        // The data hooks run only while the view reports refreshing. For example, the first pull
        // calls onFirstLoad and the second calls onRefreshData, because firstLoad has been cleared
        // by then.
        if (refreshView.isRefreshing()) {
            Logger2.logDebug(logTag, "doSyncRefreshing(" + this.firstLoad + ")");
            if (this.firstLoad) {
                this.firstLoad = false;
                onFirstLoad();
            } else {
                onRefreshData();
            }
        }
        // Reached by every pull except the offline early return above.
        refreshView.setWhetherTriggerDropDownRefresh(true);
    }


    /**
     * 刷新数据加载对应的数据列表完成时，停止下拉刷新动画
     */
    @Override
    final public void onPullUpToRefresh(BasePullToRefresh<RecyclerListCommonView> refreshView) {
        ((RecyclerListCommonView) pullToRefreshView.getRefreshableView()).finishLoading();
        // 延迟隐藏刷新图标
        runDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1500 ms after finishLoading via runDelayed, so the indicator stays visible
                // briefly before it is hidden.
                pullToRefreshView.onRefreshComplete();
            }
        }, 1500);
    }


    /**
     * 第一次加载数据
     */
    protected void onFirstLoad() {
        // By default the first load is the same as an ordinary refresh.
        onRefreshData();
    }

    /**
     * 刷新下拉刷新的数据项
     */
    protected void onRefreshData() {

    }


    /**
     * 加载更多
     */
    protected void onLoadMore() {
    }


    /**
     * 加载数据列表
     */
    protected abstract void loadData();

    protected void onLoadResult(int itemCount){

    }

}
