/*
 * A vertical pull-to-refresh wrapper around a RecyclerListCommonView that is built from the given
 * attributes, made to fill its parent and given the rv_id_cecycler id. It replaces the base
 * class's item-position checks with ViewUtils scroll-edge tests on the inner RecyclerView, and
 * passes empty-view calls through to the wrapped view.
 */
package cn.com.talletia.lib.zm.view.widget.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.view.widget.NoMailView;

public class PullToRefreshRecyclerView extends BasePullToRefreshRecyclerAdapterView {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerListView(context, attrs);
    }

    protected final RecyclerListCommonView createRecyclerListView(Context context, AttributeSet attrs) {
        RecyclerListCommonView rlv = new RecyclerListCommonView(context, attrs);
        rlv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rlv.setId(R.id.rv_id_cecycler);
        return rlv;
    }

    /**
     * A pull from the end is allowed once the inner RecyclerView reports it is scrolled to the
     * bottom. The cast relies on createRecyclerListView having built the refreshable view.
     */
    @Override
    protected boolean isReadyForPullEnd() {

        return  ViewUtils.isScrolledToBottom(((RecyclerListCommonView)getRefreshableView()).getRecyclerView());
    }

    /**
     * A pull from the start is allowed once the inner RecyclerView reports it is scrolled to the
     * top, regardless of adapter contents.
     */
    @Override
    protected boolean isReadyForPullStart() {
        return ViewUtils.isScrolledToTop(((RecyclerListCommonView)getRefreshableView()).getRecyclerView());
    }

    @Override
    public boolean isPullToRefreshEnabled() {
        return super.isPullToRefreshEnabled();
    }

    @Override
    public void setWhetherTriggerDropDownRefresh(boolean whetherTriggerDropDownRefresh) {
        super.setWhetherTriggerDropDownRefresh(whetherTriggerDropDownRefresh);
    }

    /**
     * The flag is passed unchanged to the wrapped view, which decides what it means.
     */
    public void setEmptyViewGone(boolean isShow){
        ((RecyclerListCommonView) refreshableView).setEmptyViewGone(isShow);
    }

    /**
     * Comes from the wrapped view rather than from the emptyView field that the base class stores
     * in setEmptyView.
     */
    public NoMailView getEmptyView(){
        return ((RecyclerListCommonView) refreshableView).getEmptyView();
    }

}
