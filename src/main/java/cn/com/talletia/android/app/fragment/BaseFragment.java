/*
 * A flag set in the framework onCreateView and cleared at the end of every onResume separates two
 * kinds of resume. The first resume after a view is made follows the init hooks, and later resumes
 * run the refresh hooks. Bus registration in onResume and removal in onPause are each checked
 * first, so a repeated call does not act twice.
 */
package cn.com.talletia.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.talletia.android.app.activity.BaseActivity;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.eventbus.ZteEventBus;
import cn.com.talletia.android.resource.inflater.BaseLayoutInflater;

/**
 * Base fragment of the base screens, with the same hooks as BaseDialogFragment: the view comes
 * from onCreateView(BaseLayoutInflater, ...), then initData, initViews and initViewEvents run;
 * later resumes run refreshData, refreshViews and refreshViewEvents. The fragment is on the event
 * bus while it is resumed.
 */
public abstract class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    protected View rootView = null;

    /**
     * Set again whenever the view is recreated, for example when the fragment returns from the
     * back stack, so that resume also skips the refresh hooks.
     */
    private boolean onCreateAndOnResume = false;

    public BaseFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onCreateAndOnResume = true;
        rootView = onCreateView(BaseLayoutInflater.from(getActivity()), container, savedInstanceState);
        return rootView;
    }

    protected abstract View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews();
        initViewEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!ZteEventBus.isRegistered(this)) {
            ZteEventBus.register(this);
        }
        // On the first resume after onCreateView the flag is true, so refresh is skipped and the
        // flag is cleared. On a resume after onPause the flag is false, so data, views and view
        // events are refreshed in that order.
        if (!onCreateAndOnResume) {
            refreshData();
            refreshViews();
            refreshViewEvents();
        }
        onCreateAndOnResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ZteEventBus.isRegistered(this)) {
            ZteEventBus.unregister(this);
        }
    }

    /**
     * Throws ClassCastException when the host is not a BaseActivity, and returns null when the
     * fragment is detached.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void initViewEvents() {
    }

    protected void refreshData() {
    }

    protected void refreshViews() {
    }

    protected void refreshViewEvents() {
    }

    public void postEvent(Object event) {
        ZteEventBus.postEvent(event);
    }

    public void onEvent(Object event) {
        Log.v(TAG, "onEvent:" + event);
    }

    public View getRootView() {
        return rootView;
    }
}
