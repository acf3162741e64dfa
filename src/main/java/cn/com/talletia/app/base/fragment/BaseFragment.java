/*
 * Fragment base that builds its view through the abstract createView, registers with EventBus once
 * the view exists, and unregisters and releases resources in onDestroy. A viewCreated flag
 * separates the resume that follows a fresh view from later resumes: only the later ones run
 * lazyLoad, which calls initData, initListeners and initViews in that order. Activity launches add
 * a push animation, and the host is expected to be a BaseActivity.
 */
package cn.com.talletia.app.base.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.com.talletia.android.app.fragment.BaseMockFragment;
import cn.com.talletia.android.util.ResourceUtils;
import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.app.base.activity.BaseActivity;
import cn.com.talletia.app.base.commonutils.soft.ViewReleaseUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    protected View rootView = null;

    protected boolean loaded = false;

    private boolean viewCreated = false;

    protected int initialPage = 2;

    protected int pageSize = 10;

    protected int currentPage = 0;

    protected boolean loading = false;

    protected ProgressDialog progressDialog = null;

    /**
     * MATCH_PARENT in both directions with weight 1; each fragment has one instance.
     */
    public LinearLayout.LayoutParams matchParentParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);

    private Map<ViewGroup, BaseMockFragment> mockFragments = new ConcurrentHashMap<>();

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set here and cleared on the next onResume; see onResume for how it gates lazyLoad.
        viewCreated = true;
        rootView = createView(inflater, container, savedInstanceState);
        EventBusHelper.registerEventBus(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    protected abstract void onViewReady();

    protected void initData() {

    }

    protected void initListeners() {

    }

    protected void initViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display, onCreateView has set viewCreated, so this resume skips lazyLoad and
        // resets the flag; returning later without a new view finds it false and runs lazyLoad. A
        // recreated view skips it once again.
        if (!viewCreated) {
            lazyLoad();
        }
        viewCreated = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases view references, unregisters from EventBus and drops mock fragments before the
        // framework's own destroy runs.
        ViewReleaseUtils.releaseFragment(this);
        EventBusHelper.unregisterEventBus(this);
        releaseMockFragments();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    private void lazyLoad() {
        initData();
        initListeners();
        initViews();
    }

    public BaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        return getActivity() == null ? null : (BaseActivity) getActivity();
    }

    int getAnimId(String animName) {
        return ResourceUtils.INSTANCE.getAnimIdByName(getContext(), animName);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The transition ids are looked up by resource name on every launch.
        getActivity().overridePendingTransition(getAnimId("anim_push_right_in"), getAnimId("anim_push_left_out"));
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(getAnimId("anim_push_right_in"), getAnimId("anim_push_left_out"));
    }

    public void postEvent(Object event){
        EventBusHelper.postEvent(event);
    }

    /**
     * These subscriber methods accept Object, and each runs on the thread its ThreadMode names:
     * MAIN on the main thread, BACKGROUND on a background thread, ASYNC on a separate thread.
     * Subclasses override the ones they need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event){

    }
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Object event){

    }
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackground(Object event){

    }

    /**
     * Unregisters every mock fragment from EventBus before the map is emptied.
     */
    public void releaseMockFragments() {
        for (Map.Entry<ViewGroup, BaseMockFragment> mockFramgmnts : mockFragments.entrySet()) {
            BaseMockFragment mock = mockFramgmnts.getValue();
            EventBusHelper.unregisterEventBus(mock);
        }
        mockFragments.clear();
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.removeMockFragments(mockFragments);
        }

    }

    public boolean isActivityFinishing() {
        BaseActivity activity = getBaseActivity();
        // A missing activity counts as finishing.
        return activity == null || activity.isActivityFinishing();
    }
}
