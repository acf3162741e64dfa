/*
 * Fragment base that ties a WeakHandler to the fragment's lifecycle and forwards each lifecycle
 * callback to FragmentLifecycleHelper listeners. UI work posted through postToUi or postDelayed
 * goes through that handler. The handler's pending messages are cleared on detach, and it is
 * cancelled for good in onDestroy, after which further posts are refused. Detaching also
 * unregisters the fragment from EventBus.
 */
package cn.com.talletia.app.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.talletia.android.http.util.ThreadUtil;
import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.app.base.handler.WeakHandler;
import cn.com.talletia.app.base.viewhook.ViewProxy;

/**
 * BaseAppFragment
 *
 * @Description: 自定义框架基类Fragment
 */
public abstract class BaseAppFragment extends BaseFragment implements WeakHandler.Finishable {
    protected final String tag      = getClass().getSimpleName();
    /**
     * Starts true, so the fragment counts as finishing until onAttach runs.
     */
    boolean                detached = true;
    protected boolean      resumed;
    /**
     * Created with the no-argument Handler constructor during field initialization, so it is bound
     * to the Looper of the thread that constructs the fragment.
     */
    protected WeakHandler handler = new WeakHandler(this);

    public WeakHandler<BaseAppFragment> getWeakHandler(){
        return handler;
    }
    protected Context attachedContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
        this.attachedContext = context;
    }

    @Override
    public void onDetach() {
        detached = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBusHelper.unregisterEventBus(this);
        super.onDetach();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so BaseFragment's onViewReady has already fired by the time listeners
        // see the view.
        FragmentLifecycleHelper.dispatchViewCreated(this);
        if (isViewBindingEnabled()) {
            new ViewProxy(this, view, ViewProxy.createCallback(tag));
        }
    }

    protected boolean isViewBindingEnabled() {
        return false;
    }

    @Override
    public void onPause() {
        FragmentLifecycleHelper.dispatchPause(this);
        setUserVisible(false);
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        // The fragment is marked visible and resumed before listeners and super run, so both see
        // the resumed state; onPause does the reverse and clears resumed only after super.
        setUserVisible(true);
        resumed = true;
        FragmentLifecycleHelper.dispatchResume(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        FragmentLifecycleHelper.dispatchDestroy(this);
        // After cancel, the handler refuses every later post or postDelayed, so nothing queued
        // from here on runs.
        getWeakHandler().cancel();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        FragmentLifecycleHelper.dispatchStop(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        FragmentLifecycleHelper.dispatchStart(this);
        super.onStart();
    }

    public void setUserVisible(boolean visible) {
        this.userVisible = visible;
    }

    // 用于判断Fragment当前状态：显示|隐藏
    private boolean userVisible;

    public void showMessageRes(int id) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToastResId(getActivity(), id);
            }
        });
    }

    public void showToast(String message) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(getActivity(), message);
            }
        });
    }

    public void showToastWithContext(int string_use_or_pwd_error, int gravity) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showGravityToastResId(attachedContext, string_use_or_pwd_error, gravity);
            }
        });
    }

    @Override
    public boolean isFinishing() {
        // WeakHandler reads this in handleMessage; a null activity also counts as finishing.
        return detached || getActivity() == null || getActivity().isFinishing();
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Bypasses the handler, so cancelling the handler or detaching the fragment does not stop this
     * work.
     */
    public void runInBackground(Runnable runnable) {
        ThreadUtil.runInAsync(runnable);
    }

    public void postToUi(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }


    @Override
    protected void onViewReady() {

    }
}
