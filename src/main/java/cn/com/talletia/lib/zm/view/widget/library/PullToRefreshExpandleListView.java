/*
 * Supplies an ExpandableListView as the refreshable child of the pull-to-refresh base class, with
 * pulling fixed to vertical. createRefreshableView delegates to createExpandableListView, which
 * builds the list from the given attributes, makes it fill its parent and assigns the
 * id_primary_key id.
 */
package cn.com.talletia.lib.zm.view.widget.library;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.com.talletia.lib.calapplog.R;

public class PullToRefreshExpandleListView extends BasePullToRefreshAdapterView {

    public PullToRefreshExpandleListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createExpandableListView(context, attrs);
    }

    protected final ExpandableListView createExpandableListView(Context context, AttributeSet attrs) {
        final ExpandableListView  expandableListView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            expandableListView = new ExpandableListView(context, attrs);
        } else {
            expandableListView = new ExpandableListView(context, attrs);
        }

        expandableListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The framework saves and restores a view's state only when the view has an id, so this
        // fixed id lets the list's state be kept.
        expandableListView.setId(R.id.id_primary_key);
        return expandableListView;
    }

    /**
     * Adds no behaviour and returns the base class's answer unchanged.
     */
    @Override
    public boolean isPullToRefreshEnabled() {
        return super.isPullToRefreshEnabled();
    }

    /**
     * Passes the flag straight to the base class.
     */
    @Override
    public void setWhetherTriggerDropDownRefresh(boolean whetherTriggerDropDownRefresh) {
        super.setWhetherTriggerDropDownRefresh(whetherTriggerDropDownRefresh);
    }

}
