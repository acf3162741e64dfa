/*
 * Base for the app's screens on top of AppCompatActivity, adding a weakly held main handler, a
 * finished flag, deferred page initialisation, keyboard helpers and uniform transition animations.
 * It also tears down the handler, views, HTTP requests, event bus registration and mock fragments.
 * onCreate runs preCreate before the framework create and marks the activity as just created;
 * onResume skips initPage on that first resume and calls initData, initView and initListener on
 * each later one. Every setContentView overload calls afterSetContentView and, when
 * isViewBindingEnabled is overridden to return true, attaches a ViewProxy. onDestroy undoes the
 * shared state in a fixed order before handing over to the framework.
 */
package cn.com.talletia.app.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.talletia.android.app.activity.ActivityManager;
import cn.com.talletia.android.app.fragment.BaseMockFragment;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.util.ThreadUtil;
import cn.com.talletia.android.util.ResourceUtils;
import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.app.base.action.UserActions;
import cn.com.talletia.app.base.commonutils.soft.ViewReleaseUtils;
import cn.com.talletia.app.base.handler.WeakHandler;
import cn.com.talletia.app.base.viewhook.ViewProxy;
import cn.com.talletia.framework.base.AppContext;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements WeakHandler.Finishable {
    /** 日志tag */
    protected final String logTag = this.getClass().getSimpleName();

    /**
     * Mock fragments keyed by their container, unregistered from the event bus when removed and
     * all together at destroy; a concurrent map, so iterating while entries are removed does not
     * throw.
     */
    private Map<ViewGroup, BaseMockFragment> mockFragments = new ConcurrentHashMap<>();

    /**
     * True only between onCreate and the first onResume that follows it.
     */
    private boolean justCreated = false;
    /**
     * Cleared in onCreate, set by finish and onDestroy, and read through isActivityFinishing.
     */
    protected boolean finished = false;

    protected boolean keyboardAutoHide = false;
    /**
     * Created in the constructor so it exists before onCreate runs; cancelled in onDestroy.
     */
    protected WeakHandler<BaseActivity> mainHandler ;
    public WeakHandler<BaseActivity> lazyLoad(){
        return mainHandler;
    }

    public BaseActivity() {
        mainHandler = new WeakHandler<>(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so subclasses can act before the framework restores state
        // and before any content view exists.
        preCreate();
        super.onCreate(savedInstanceState);
        finished = false;
        justCreated = true;
    }

    public boolean isActivityFinishing(){
        return finished;
    }

    /**
     * 预处理
     */
    protected void preCreate(){

    }

    /**
     * Both posting helpers silently drop the runnable when mainHandler is null.
     */
    public void runDelayed(Runnable runnable, long delayMillis) {
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    public void runInBackground(Runnable runnable) {
        ThreadUtil.runInAsync(runnable);
    }

    public void postToHandler(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * Subclasses must call this themselves, while onDestroy unregisters in every case.
     */
    protected void registerEventBus() {
        EventBusHelper.registerEventBus(this);
    }


    /**
     * This overload hands the given view itself to ViewProxy, while the other two pass the
     * window's decor view.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView();
        if (isViewBindingEnabled()) {
            new ViewProxy(this, view, ViewProxy.createCallback(logTag));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
        // Example: create then resume skips initPage; a pause followed by another resume calls it.
        // The flag is cleared after the check, so only the first resume is skipped.
        if (!this.justCreated) {
            initPage();
        }
        this.justCreated = false;
    }

    protected void onResumeHook() {
    }

    /**
     * 设置内容视图
     * @param view View
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView();
        if (isViewBindingEnabled()) {
            new ViewProxy(this, getWindow().getDecorView(), ViewProxy.createCallback(logTag));
        }
    }

    /**
     * 设置内容视图
     * @param layoutResID 资源ID
     */
    @Override
    public void setContentView(int layoutResID) {
        // The notices bracket the super call, marking the start and end of inflation under the
        // activity's log tag.
        UserActions.throwNotice(logTag + " inflateView()");
        super.setContentView(layoutResID);
        UserActions.throwNotice(logTag + " setContentView()");
        afterSetContentView();
        if (isViewBindingEnabled()) {
            new ViewProxy(this, getWindow().getDecorView(), ViewProxy.createCallback(logTag));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void finish() {
        // The flag is set before super.finish, and the activity then leaves the shared
        // ActivityManager stack as soon as finish is requested rather than at destroy.
        this.finished = true;
        super.finish();
        Stack<Activity> activityStack = ActivityManager.getActivityStack();
        if (activityStack != null) {
            activityStack.remove(this);
        }
    }


    @Override
    protected void onDestroy() {
        // Looper.myQueue is the current thread's queue, the main thread during onDestroy; removing
        // an idle handler that was never added has no effect.
        MessageQueue mQueue = Looper.myQueue();
        mQueue.removeIdleHandler(idleHandler);
        idleHandler = null;
        if (mainHandler != null) {
            mainHandler.cancel();
        }
        finished = true;
        // Each cleanup step runs before super.onDestroy, while the activity's views and context
        // are still intact.
        ViewReleaseUtils.releaseActivity(this);
        HttpManager.destroyRequests(this);
        EventBusHelper.unregisterEventBus(this);
        releaseMockFragments();
        super.onDestroy();
    }

    /**
     * remove(key, value) deletes the entry only if the container still maps to this fragment, but
     * the fragment is unregistered from the event bus either way; a null fragment is ignored.
     */
    public void removeMockFragment(ViewGroup container, BaseMockFragment fragment) {
        if (fragment!=null){
            mockFragments.remove(container, fragment);
            EventBusHelper.unregisterEventBus(fragment);
        }
    }

    /**
     * Unregisters every tracked fragment first, then empties the map.
     */
    private void releaseMockFragments() {

        Iterator<Map.Entry<ViewGroup, BaseMockFragment>> fragmentIterator = mockFragments.entrySet().iterator();

        while (fragmentIterator.hasNext()) {

            Map.Entry<ViewGroup, BaseMockFragment> entry = fragmentIterator.next();
            BaseMockFragment fragment = entry.getValue();
            EventBusHelper.unregisterEventBus(fragment);
        }

        mockFragments.clear();
    }

    /**
     * Each entry goes through removeMockFragment, so null fragments are skipped and entries whose
     * container maps to a different fragment stay tracked.
     */
    public void removeMockFragments(Map<ViewGroup, BaseMockFragment> viewGroupBaseMockFragmentMap) {
        Iterator<Map.Entry<ViewGroup, BaseMockFragment>> fragmentIterator = viewGroupBaseMockFragmentMap.entrySet()
                .iterator();
        while (fragmentIterator.hasNext()) {
            Map.Entry<ViewGroup, BaseMockFragment> entry = fragmentIterator.next();
            removeMockFragment(entry.getKey(), entry.getValue());
        }
    }


    /**
     * 初始化页面
     */
    protected void initPage() {
        initData();
        initView();
        initListener();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackground(Object event) {

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Object event) {

    }

    protected void initData() {

    }

    protected void initView() {
    }

    protected void initListener() {
    }

    /**
     * 在调用setContentView()之后动作
     */
    protected void afterSetContentView(){
    }

    /**
     * 是否启用view binding
     * @return true 启用 false 禁用
     */
    protected boolean isViewBindingEnabled(){
        return false;
    }

    /**
     * 获取Framework资源ID
     * @param id ID
     * @return 资源ID
     */
    protected int getFrameworkRes(int id) {
        return AppContext.getColor(id);
    }

    /**
     * 获取String资源
     * @param pReso String资源
     * @return String
     */
    protected String getStringRes(int pReso) {
        return this.getString(pReso);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Activity.onTouchEvent only sees touches that no view consumed, so tapping empty space hides
     * the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.hideSoftKeyboard();
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void closeSoftKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    // 按名称获取动画资源ID
    int getAnimId(String key){
        return ResourceUtils.INSTANCE.getAnimIdByName(this, key );
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // 统一管理跳转动画
        overridePendingTransition(getAnimId("anim_push_right_in"),getAnimId("anim_push_left_out"));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // 统一管理跳转动画
        overridePendingTransition(getAnimId("anim_push_right_in"),getAnimId("anim_push_left_out"));
    }

    /**
     * Return false to remove the idle handler, true to keep it.
     */
     public boolean onQueueIdle(){
        return false;
    }


    /**
     * Logs each idle pass under the log tag and leaves the keep-or-drop decision to onQueueIdle,
     * which subclasses can override.
     */
    MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            Log.d(logTag, logTag + " queueIdle()");
            return onQueueIdle();
        }
    };

    /**
     * 发送事件
     * @param event 事件
     */
    public void postEvent(final Object event) {
        EventBusHelper.postEvent(event);
    }

    protected void onBeforeFinish() {
    }

    protected void onAfterFinish() {
    }

}
