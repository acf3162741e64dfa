/*
 * A base activity that runs a fixed order of overridable hooks during creation and sends layout
 * and resource lookups through the application's resource manager and skin. It also connects the
 * activity to the application's event bus, activity stack and HTTP request tracking. On creation
 * it runs the menu hooks when there is no support action bar and the action-bar hooks when there
 * is one. Later resumes run the refresh hooks instead. The activity registers on the bus in
 * onResume and unregisters in onPause and finish. On destroy it cancels its HTTP requests,
 * unregisters the mock fragments it holds in a container-to-fragment map, and removes itself from
 * the stack.
 */
package cn.com.talletia.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.com.talletia.android.app.application.BaseApplication;
import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.app.fragment.BaseDialogFragment;
import cn.com.talletia.android.app.fragment.BaseFragment;
import cn.com.talletia.android.app.fragment.BaseMenuFragment;
import cn.com.talletia.android.app.fragment.BaseMockFragment;
import cn.com.talletia.android.common.asynctask.AsyncTaskManager;
import cn.com.talletia.android.common.asynctask.BaseAsyncTask;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.resource.BaseResource;
import cn.com.talletia.android.resource.ResourceManager;
import cn.com.talletia.android.resource.SkinResource;
import cn.com.talletia.android.resource.inflater.BaseLayoutInflater;
import cn.com.talletia.android.resource.util.ResourceUtil;
import cn.com.talletia.android.widget.dialog.DialogManager;

import de.greenrobot.event.SubscriberExceptionEvent;

import java.io.File;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import roboguice.activity.RoboActionBarActivity;

public class BaseActivity extends RoboActionBarActivity {
    private static final String TAG = "BaseActivity";

    // 根视图
    protected View rootView = null;

    // ViewGroup 与 BaseMockFragment 的对应关系
    private Map<ViewGroup, BaseMockFragment> baseMockFragmentMap = new ConcurrentHashMap<ViewGroup, BaseMockFragment>();

    // menu处理
    protected BaseMenuFragment baseMenuFragment = null;

    // 资源工具类
    protected ResourceUtil resourceUtil;

    // 业务类型
    protected int businessType;

    // 初始化布局参数，宽和高填满父布局，权重为1。
    public LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

    // 是否初次进入
    private boolean onCreateAndOnResume = false;

    // 是否震动
    protected boolean vibrateFlag = false;

    /**
     * A hook that runs before super.onCreate, which is still early enough to request window
     * features. It is empty here, so subclasses override it, for example to call hideTitleBar.
     */
    protected void requestWindowFeature() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature();

        super.onCreate(savedInstanceState);

        // Marks that the next onResume comes straight after creation, so the refresh hooks are
        // skipped that one time.
        onCreateAndOnResume = true;

        // Created before any hook runs, so overrides and the transition animations in
        // startActivity can look up resources by name.
        resourceUtil = new ResourceUtil(this);

        // A subclass's initContentView normally calls setContentView, which also sets rootView and
        // applies the skin, so the view hooks below can find views.
        initContentView();
        initWindowFeature();

        // initBase pushes this activity onto the application's activity manager and sets the soft
        // input mode. initData runs after it and before any menu or view hook.
        initBase();
        initData();

        // Without a support action bar the menu hooks run. With one, the action-bar hooks run, and
        // both of them call setActionBarCustomView, so an override of it runs twice per creation
        // and must tolerate that.
        if (getSupportActionBar() == null) {
            initMenu();
            initMenuEvents();
        } else {
            initActionBarCustomView();
            initActionBarEvents();
        }

        initViews();
        initViewEvents();
    }

    protected void initContentView() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records this activity as the application's current one on every resume, including the
        // first.
        updateCurrentActivity();

        // Because this registration is paired with unregistration in onPause, events reach the
        // activity only while it is in the foreground.
        BaseApplication.getInstance().registerEventBus(this);

        // Example: onCreate leaves the flag true, so the first resume skips onResumeOnly and
        // resets the flag to false. Returning later from another screen finds false and runs the
        // refresh hooks.
        if (!onCreateAndOnResume) {
            onResumeOnly();
        }

        onCreateAndOnResume = false;
    }

    @Override
    public void setContentView(int layoutResID) {
        String layoutName = getResourceManager().getBaseResource().getResourceEntryName(layoutResID);

        Log.i(TAG, "#### setContentView layoutName = " + layoutName + " start. ####");

        // The resource manager may map the layout to another layout ID. A result below 1, such as
        // 0, means there is no mapping and the requested ID is kept; otherwise the mapped ID
        // replaces it.
        int translateBaseResourceID = getResourceManager().getBaseResourceAreaLayoutID(layoutResID);

        if (translateBaseResourceID < 1) {
            Log.i(TAG, "setContentView " + " use layoutResID:" + layoutResID);
        } else {
            Log.i(TAG, "setContentView " + " use translateBaseResourceID:" + translateBaseResourceID);

            layoutResID = translateBaseResourceID;
        }

        super.setContentView(layoutResID);

        // The frame found by android.R.id.content becomes rootView and is skinned for the layout
        // that was actually inflated. A failure here is only logged, so the layout stays on screen
        // without skinning.
        try {
            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);

            rootView = viewGroup;

            initViewsSkin(viewGroup, layoutResID);
        } catch (Exception e) {
            Log.e(TAG, "initViewsSkin error", e);
        }

        Log.i(TAG, "#### setContentView layoutName = " + layoutName + " end. ####");

    }

    @Override
    protected void onPause() {

        BaseApplication.getInstance().unregisterEventBus(this);

        super.onPause();

    }

    @Override
    public void finish() {

        super.finish();

        // Removes this activity from the activity stack both here and in onDestroy. Stack.remove
        // returns false instead of throwing when the activity is already gone, so the second
        // removal does nothing.
        Stack<Activity> activityStack = ActivityManager.getActivityStack();

        if (activityStack != null) {
            activityStack.remove(this);
        }

        // Unregistering here as well clears the bus registration even when finish is called while
        // the activity is still resumed.
        BaseApplication.getInstance().unregisterEventBus(this);

    }

    @Override
    protected void onDestroy() {

        // Cancels the HTTP requests tied to this activity before its mock fragments and stack
        // entry are released.
        HttpManager.destroyRequests(this);

        clearBaseMockFragmentList();

        Stack<Activity> activityStack = ActivityManager.getActivityStack();

        if (activityStack != null) {
            activityStack.remove(this);
        }

        super.onDestroy();

    }

    /**
     * Hands the content frame and the ID that was really inflated to the application's resource
     * manager.
     */
    private void initViewsSkin(ViewGroup viewGroup, int layoutResID) {
        BaseApplication.getInstance().getResourceManager().initViewsSkin(viewGroup, layoutResID);
    }

    private void setActionBarTitle() {

    }

    public void setActionBarCustomView() {

    }

    protected void initWindowFeature() {

    }

    /**
     * vibrateFlag must already be true when this runs, set by a field initializer or before
     * super.onCreate, to get the 100 ms vibration on entry. vibrate also checks the flag itself.
     */
    protected void initBase() {

        if (vibrateFlag) {
            vibrate(100);
        }

        ((BaseApplication) getApplication()).getActivityManager().pushActivity(this);

        // Pans the window instead of resizing it when the keyboard appears, and keeps the keyboard
        // hidden when the activity is first shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    protected void initData() {

    }

    protected void initActionBarCustomView() {

        setActionBarCustomView();

    }

    protected void initMenu() {

    }

    protected void initViews() {

    }

    protected void refreshViews() {

    }

    protected void refreshData() {

    }

    protected void refreshViewEvents() {

    }

    protected void initActionBarEvents() {

        setActionBarCustomView();

    }

    protected void initMenuEvents() {

    }

    protected void initViewEvents() {

    }

    /**
     * Runs on every resume except the one straight after creation. Data is refreshed first so the
     * view and event refreshes see the new data.
     */
    protected void onResumeOnly() {
        refreshData();
        refreshViews();
        refreshViewEvents();
    }

    /**
     * Creates the fragment by reflection, which needs an accessible no-argument constructor. If
     * that fails, the error is logged and nothing is committed.
     */
    protected void replaceFragment(int viewID, Class<BaseFragment> fragmentClass) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        try {
            fragmentTransaction.replace(viewID, fragmentClass.newInstance());
            fragmentTransaction.commit();
        } catch (InstantiationException e) {

            Log.e(TAG, "replaceFragment error", e);

        } catch (IllegalAccessException e) {

            Log.e(TAG, "replaceFragment error", e);

        }

    }

    /**
     * commit() schedules the transaction, so the replacement happens later on the main thread, not
     * by the time this returns.
     */
    public void replaceFragment(int viewID, BaseFragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(viewID, fragment);

        fragmentTransaction.commit();

    }

    /**
     * The old mapping is read before the new one is stored, so the previous mock fragment for this
     * container is unregistered from the bus and dropped. If there is none, get returns null and
     * the removal does nothing.
     */
    public void replaceMockFragment(ViewGroup viewGroup, BaseMockFragment mockFragment) {

        viewGroup.removeAllViews();

        viewGroup.addView(mockFragment.getRootView());

        removeBaseMockFragment(viewGroup, baseMockFragmentMap.get(viewGroup));

        addBaseMockFragment(viewGroup, mockFragment);

    }

    /**
     * Overwrites any fragment already recorded for the container without unregistering it;
     * replaceMockFragment does that step first.
     */
    public void addBaseMockFragment(ViewGroup viewGroup, BaseMockFragment mockFragment) {

        baseMockFragmentMap.put(viewGroup, mockFragment);

    }

    /**
     * The two-argument remove drops the entry only if the container still maps to this exact
     * fragment. The fragment is unregistered from the bus even when the container is null.
     */
    public void removeBaseMockFragment(ViewGroup viewGroup, BaseMockFragment mockFragment) {

        if (mockFragment != null) {
            if (viewGroup != null) {
                baseMockFragmentMap.remove(viewGroup, mockFragment);
            }

            BaseApplication.getInstance().unregisterEventBus(mockFragment);
        }

    }

    /**
     * Unregisters every recorded mock fragment from the event bus, then empties the map. Called
     * from onDestroy.
     */
    private void clearBaseMockFragmentList() {

        for (Map.Entry<ViewGroup, BaseMockFragment> entry : baseMockFragmentMap.entrySet()) {
            BaseMockFragment baseMockFragment = entry.getValue();

            BaseApplication.getInstance().unregisterEventBus(baseMockFragment);
        }

        baseMockFragmentMap.clear();

    }

    /**
     * Also accepts getBaseMockFragmentMap itself, because removing from a ConcurrentHashMap while
     * iterating over it does not throw ConcurrentModificationException.
     */
    public void removeBaseMockFragmentList(Map<ViewGroup, BaseMockFragment> mockFragmentList) {

        for (Map.Entry<ViewGroup, BaseMockFragment> entry : mockFragmentList.entrySet()) {

            ViewGroup viewGroup = entry.getKey();

            removeBaseMockFragment(viewGroup, entry.getValue());

        }

    }

    /**
     * The fragment's simple class name becomes its tag, so findFragmentByTag with that name finds
     * it later.
     */
    public void showDialogFragment(BaseDialogFragment baseDialogFragment) {

        baseDialogFragment.show(getSupportFragmentManager(), baseDialogFragment.getClass().getSimpleName());
        
    }
    
    public void showDialogFragment(BaseDialogFragment baseDialogFragment,String tag) {

        baseDialogFragment.show(getSupportFragmentManager(), tag);

    }
    
    public BaseLayoutInflater getBaseLayoutInflater() {

        return BaseLayoutInflater.from(this);

    }

    protected SkinResource getSkinResource() {
        return BaseApplication.getInstance().getSkinResource();
    }

    private void updateCurrentActivity() {
        BaseApplication.getInstance().setCurrentActivity(this);
    }

    public ResourceManager getResourceManager() {
        return BaseApplication.getInstance().getResourceManager();
    }

    /**
     * Resource lookups made through this activity's getResources return the application's
     * BaseResource, not the context's own resources.
     */
    @Override
    public BaseResource getResources() {
        return BaseApplication.getInstance().getResources();
    }

    protected String getResourceString(int id) {
        return BaseApplication.getInstance().getResourceString(id);
    }

    protected int getResourceInteger(int id) {
        return BaseApplication.getInstance().getResourceInteger(id);
    }

    protected int getResourceColor(int id) {
        return BaseApplication.getInstance().getResourceColor(id);
    }

    protected String[] getResourceStringArray(int id) {
        return BaseApplication.getInstance().getResourceStringArray(id);
    }

    protected int[] getResourceIntArray(int id) {
        return BaseApplication.getInstance().getResourceIntArray(id);
    }

    protected Drawable getResourceDrawable(int id) {
        return BaseApplication.getInstance().getResourceDrawable(id);
    }

    protected Map<String, String> getResourceHashMap(int id) {
        return BaseApplication.getInstance().getResourceHashMap(id);
    }

    protected Map<Integer, String> getResourceIntegerHashMap(int id) {
        return BaseApplication.getInstance().getResourceIntegerHashMap(id);
    }

    public void setTitle(String title) {

    }

    public void inflateContextMenu(ContextMenu menu, int... removeMenuIDs) {

    }

    /**
     * Passes in the activity's own menu inflater. The three-argument overload is the one
     * subclasses override to do the inflating.
     */
    public void inflateOptionsMenu(Menu menu, int... removeMenuIDs) {

        inflateOptionsMenu(menu, getMenuInflater(), removeMenuIDs);

    }

    public void inflateOptionsMenu(Menu menu, MenuInflater menuInflater, int... removeMenuIDs) {

    }

    /**
     * The default back handling runs first, then the activity manager pops this activity, and the
     * exit uses a slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        ((BaseApplication) getApplication()).getActivityManager().popActivity(this);

        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public void closeSoftKeyBoard() {

        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

        if (getCurrentFocus() != null)
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

    }

    protected void hideActionBar() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

    }

    /**
     * 隐藏标题栏
     */
    protected void hideTitleBar() {
        // This is the framework's requestWindowFeature(int), not the empty hook above. It must run
        // before content is added, so call it from that hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 设置全屏
     */
    protected void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void closeSoftKeyBoard(View v) {

        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (v != null)
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    public void closeSoftKeyBoard(AlertDialog alertDialog) {

        InputMethodManager imm = (InputMethodManager) alertDialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (alertDialog.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(alertDialog.getCurrentFocus().getWindowToken(), 0);
        // getCurrentFocus 得到当前界面焦点
        // getWindowToken 得到当前界面的申请键盘的token
    }

    /**
     * Unlike the AlertDialog variant, this passes HIDE_NOT_ALWAYS, so a keyboard shown with the
     * forced flag stays up.
     */
    public void closeSoftKeyBoard(Dialog alertDialog) {

        InputMethodManager imm = (InputMethodManager) alertDialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (alertDialog.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(alertDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // getCurrentFocus 得到当前界面焦点
        // getWindowToken 得到当前界面的申请键盘的token
    }

    /**
     * SHOW_IMPLICIT marks the request as not coming directly from the user. The view also needs
     * focus for the keyboard to attach to it.
     */
    public void showSoftKeyBoard(View v) {

        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (v != null)
            manager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);

    }

    public void showSoftKeyBoard() {

        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getCurrentFocus() != null)
            manager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);

    }

    public void showSoftKeyBoard(Activity activity) {

        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() != null)
            manager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);

    }

    public void showSoftKeyBoard(Fragment fragment) {

        InputMethodManager manager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (fragment.getActivity().getCurrentFocus() != null)
            manager.showSoftInput(fragment.getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);

    }

    public void showSoftKeyBoard(AlertDialog alertDialog) {

        InputMethodManager manager = (InputMethodManager) alertDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (alertDialog.getCurrentFocus() != null)
            manager.showSoftInput(alertDialog.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * When showCount is false the title is left unchanged. Otherwise the title is cut at its first
     * '(' and a fresh count is appended, so 'Tasks(共3条)' with 5 becomes 'Tasks(共5条)' and repeated
     * calls do not stack counts. An action bar with a title must exist.
     */
    public void setListCount(int listCount, boolean showCount) {

        if (!showCount) {
            return;
        }

        String title = getSupportActionBar().getTitle().toString();

        int index = title.indexOf("(");

        if (index != -1) {
            // 如果有“(”，则截取前面的部分作为标题
            title = title.substring(0, index);
        }

        title = title + "(共" + listCount + "条)";

        getSupportActionBar().setTitle(title);

    }

    /**
     * Uses the same trimming as setListCount but has no show flag. For example, 'Tasks' with 12, 3
     * and '组' becomes 'Tasks(共12/3组)'.
     */
    public void setListCountAndUnitName(int listCount, int unitCount, String unitName) {

        String title = getSupportActionBar().getTitle().toString();

        int index = title.indexOf("(");

        if (index != -1) {
            // 如果有“(”，则截取前面的部分作为标题
            title = title.substring(0, index);
        }

        title = title + "(共" + listCount + "/" + unitCount + unitName + ")";

        getSupportActionBar().setTitle(title);

    }

    /**
     * Goes through the overridden startActivity(Intent) below, so it gets the same transition.
     */
    public void startActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    /**
     * The push animations are looked up by name through resourceUtil, which onCreate assigns, so
     * this needs onCreate to have run.
     */
    @Override
    public void startActivity(Intent intent) {

        super.startActivity(intent);

        overridePendingTransition(resourceUtil.getAnimResourceId("anim_push_right_in"), resourceUtil.getAnimResourceId("anim_push_left_out"));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        super.startActivityForResult(intent, requestCode);

        overridePendingTransition(resourceUtil.getAnimResourceId("anim_push_right_in"), resourceUtil.getAnimResourceId("anim_push_left_out"));
    }

    /**
     * 震动
     */
    public void vibrate(long time) {
        // Checks vibrateFlag again, so calls from anywhere do nothing while it is false. The time
        // is in milliseconds.
        if (vibrateFlag) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            vibrator.vibrate(time);
        }
    }

    protected void executeRunnable(Runnable runnable) {

        BaseApplication.getInstance().executeRunnable(runnable);

    }

    protected void executeAsyncTask(BaseAsyncTask baseAsyncTask) {

        AsyncTaskManager.execute(baseAsyncTask);

    }

    protected void showActionBar() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.show();
        }

    }

    public void postEvent(Object object) {
        BaseApplication.getInstance().postEvent(object);
    }

    /**
     * Receives and logs every event posted on the application's bus while the activity is
     * registered. Only SubscriberExceptionEvent, which the bus posts when a subscriber method
     * throws, is handled further.
     */
    public void onEvent(Object msg) {
        Log.v(TAG, "onEvent:" + msg);

        if (msg instanceof SubscriberExceptionEvent) {

            dealWithEvent((SubscriberExceptionEvent) msg);

        }

    }

    /**
     * 订阅者处理事件出现异常时，弹出提示框并记录日志
     */
    private void dealWithEvent(SubscriberExceptionEvent msg) {

        // The message is looked up by resource name at run time, then shown before the throwable
        // is logged.
        DialogManager.showInfoDialog(this, resourceUtil.getResourceString("error_client_event_error_common_msg"));

        Log.e(TAG, "onEvent error", msg.throwable);

    }

    public void speechText(int stringID) {
        BaseApplication.getInstance().speechText(stringID);
    }

    /**
     * speak the given text.
     */
    public void speechText(String text) {

        BaseApplication.getInstance().speechText(text);
    }

    /**
     * 设置整体组件的动画效果
     */
    public void setLayoutAnimation(ViewGroup viewGroup, int animationStyleResourceID) {

        // This overload passes 0 for both the duration and the delay percent to ViewHelper.
        ViewHelper.setLayoutAnimation(viewGroup, animationStyleResourceID, 0, 0);

    }

    /**
     * 设置整体组件的动画效果
     */
    public void setLayoutAnimation(ViewGroup viewGroup, int animationStyleResourceID, int durationMillis, float delayPercent) {

        ViewHelper.setLayoutAnimation(viewGroup, animationStyleResourceID, durationMillis, delayPercent);

    }

    public boolean isOnLineModel() {
        return BaseApplication.getInstance().isOnLineModel();
    }

    public boolean isOffLineModel() {
        return BaseApplication.getInstance().isOffLineModel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent only receives touches that no view consumed, so tapping outside
        // input views hides the keyboard. The event still goes on to the default handling.
        closeSoftKeyBoard();

        return super.onTouchEvent(event);
    }

    public Fragment findFragmentById(int id) {

        return getSupportFragmentManager().findFragmentById(id);

    }

    public Fragment findFragmentByTag(String tag) {

        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns the live map, not a copy, so entries removed through it skip the event-bus
     * unregistration done by removeBaseMockFragment.
     */
    public Map<ViewGroup, BaseMockFragment> getBaseMockFragmentMap() {
        return baseMockFragmentMap;
    }

    public BaseApplication getBaseApplication() {
        return BaseApplication.getInstance();
    }

    public FileStorageManager getFileStorageManager() {
        return getBaseApplication().getFileStorageManager();
    }

    /**
     * Returns whatever the application's file storage manager reports for the operation;
     * decryptFile below does the same.
     */
    public boolean encryptFile(File sourceFile, File destFile) {

        return getFileStorageManager().encryptFile(sourceFile, destFile);
    }

    public boolean decryptFile(File sourceFile, File destFile) {

        return getFileStorageManager().decryptFile(sourceFile, destFile);
    }

}
