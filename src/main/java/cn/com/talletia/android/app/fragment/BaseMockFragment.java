/*
 * Runs a fragment-like lifecycle on a plain object that is not an Android Fragment. onCreate
 * registers the object with the application's event bus. It then builds the root view through the
 * abstract onCreateView(inflater) and hands off to onViewCreated, which runs initData and then the
 * view setup hooks. Nearly every other method forwards to the BaseApplication singleton or to the
 * activity it reports as current. Resource lookups, speech, mode flags and file encryption go
 * through that singleton. Callers are expected to call onDestroy afterwards so the event bus
 * registration is released.
 */
package cn.com.talletia.android.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.talletia.android.app.activity.BaseActivity;
import cn.com.talletia.android.app.application.BaseApplication;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.resource.inflater.BaseLayoutInflater;

import java.io.File;
import java.util.Map;

public abstract class BaseMockFragment {
    
    private final static String TAG = BaseMockFragment.class.getSimpleName();
    /**
     * Null until onCreateView() stores the view returned by the subclass; getView and getRootView
     * both return this same field.
     */
    protected View rootView = null;
    
    protected Context context;
    
    public BaseMockFragment(Context context) {
        this.context = context;
    }
    
    /**
     * Registration comes first, then the view is built, so rootView is already assigned when
     * onViewCreated is handed it.
     */
    public void onCreate() {
        BaseApplication.getInstance().registerEventBus(this);
        this.onCreateView();
        this.onViewCreated(this.rootView);
    }
    
    public View onCreateView() {
        rootView = this.onCreateView(BaseLayoutInflater.from(context));
        return rootView;
    }
    
    /**
     * The parameter is not read. initData runs on the caller's thread, and initViews and
     * initViewEvents are posted to the current activity's UI thread. If the caller already is the
     * UI thread, runOnUiThread runs them at once, so data setup always finishes before view setup.
     */
    public void onViewCreated(View rootView) {
        this.initData();
        getBaseActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                initViews();
                initViewEvents();
            }
        });
    }
    
    public View getView() {
        return rootView;
    }
    
    /**
     * Pairs with the registration in onCreate so the application's event bus no longer holds this
     * object.
     */
    public void onDestroy() {
        BaseApplication.getInstance().unregisterEventBus(this);
    }
    
    /**
     * Returns whatever activity the application reports as current, not one tied to this object.
     * Every keyboard and dialog helper below acts on that activity and needs one to exist.
     */
    public BaseActivity getBaseActivity() {
        return BaseApplication.getInstance().getCurrentActivity();
    }
    
    protected BaseLayoutInflater getBaseLayoutInflater() {
        return BaseLayoutInflater.from(context);
    }
    
    protected String getResourceString(int nResId) {
        return BaseApplication.getInstance().getResourceString(nResId);
    }
    
    protected int getResourceInteger(int nResId) {
        return BaseApplication.getInstance().getResourceInteger(nResId);
    }
    
    protected int getResourceColor(int nResId) {
        return BaseApplication.getInstance().getResourceColor(nResId);
    }
    
    protected String[] getResourceStringArray(int nResId) {
        return BaseApplication.getInstance().getResourceStringArray(nResId);
    }
    
    protected int[] getResourceIntArray(int nResId) {
        return BaseApplication.getInstance().getResourceIntArray(nResId);
    }
    
    protected Drawable getResourceDrawable(int nResId) {
        return BaseApplication.getInstance().getResourceDrawable(nResId);
    }
    
    protected Map<String, String> getResourceHashMap(int nResId) {
        return BaseApplication.getInstance().getResourceHashMap(nResId);
    }
    
    protected Map<Integer, String> getResourceIntegerHashMap(int nResId) {
        return BaseApplication.getInstance().getResourceIntegerHashMap(nResId);
    }
    
    public void postEvent(Object event) {
        BaseApplication.getInstance().postEvent(event);
    }
    
    /**
     * The default handler only logs the event at verbose level; subclasses override it to react.
     */
    public void onEvent(Object event) {
        Log.v(TAG, "onEvent:" + event);
    }
    
    public void showSoftKeyBoard(View view) {
        getBaseActivity().showSoftKeyBoard(view);
    }
    
    public void showSoftKeyBoard() {
        getBaseActivity().showSoftKeyBoard();
    }
    
    public void showSoftKeyBoard(AlertDialog dialog) {
        getBaseActivity().showSoftKeyBoard(dialog);
    }
    
    public void closeSoftKeyBoard() {
        getBaseActivity().closeSoftKeyBoard();
    }
    
    public void closeSoftKeyBoard(View view) {
        getBaseActivity().closeSoftKeyBoard(view);
    }
    
    public void closeSoftKeyBoard(AlertDialog dialog) {
        getBaseActivity().closeSoftKeyBoard(dialog);
    }
    
    public void closeSoftKeyBoard(Dialog dialog) {
        getBaseActivity().closeSoftKeyBoard(dialog);
    }
    
    protected void showDialogFragment(BaseDialogFragment dialog, String tag) {
        getBaseActivity().showDialogFragment(dialog, tag);
    }
    
    /**
     * The tag is the dialog's simple class name, e.g. an instance of ConfirmDialog is shown under
     * tag "ConfirmDialog", so two dialogs of one class share a tag.
     */
    protected void showDialogFragment(BaseDialogFragment dialog) {
        getBaseActivity().showDialogFragment(dialog, dialog.getClass().getSimpleName());
    }
    
    public void speechText(int nResId) {
        BaseApplication.getInstance().speechText(nResId);
    }
    
    public void speechText(String strToSpeech) {
        BaseApplication.getInstance().speechText(strToSpeech);
    }
    
    public boolean isOnLineModel() {
        return BaseApplication.getInstance().isOnLineModel();
    }
    
    public boolean isOffLineModel() {
        return BaseApplication.getInstance().isOffLineModel();
    }
    
    public BaseApplication getBaseApplication() {
        return BaseApplication.getInstance();
    }
    
    public FileStorageManager getFileStorageManager() {
        return getBaseApplication().getFileStorageManager();
    }
    
    /**
     * Both methods return the storage manager's boolean result unchanged.
     */
    public boolean encryptFile(File inFile, File outFile) {
        return getFileStorageManager().encryptFile(inFile, outFile);
    }
    
    public boolean decryptFile(File inFile, File outFile) {
        return getFileStorageManager().decryptFile(inFile, outFile);
    }
    
    /**
     * Subclasses inflate and return their root view here; the no-argument onCreateView stores the
     * result in rootView.
     */
    protected abstract View onCreateView(BaseLayoutInflater inflater);
    
    /**
     * Empty hooks for subclasses to override; of these, onViewCreated calls initData, initViews
     * and initViewEvents.
     */
    protected void initViews() {
        
    }
    
    protected void refreshViews() {
        
    }
    
    protected void initData() {
        
    }
    
    protected void refreshData() {
        
    }
    
    protected void initViewEvents() {
        
    }
    
    protected void refreshViewEvents() {
        
    }
    
    public void onDestroyView() {
        
    }
    
    public View getRootView() {
        return rootView;
    }
    
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
    
    public Context getContext() {
        return context;
    }
    
    /**
     * Only later inflater lookups and view creation use the new context; an already built rootView
     * keeps the context it was inflated with.
     */
    public void setContext(Context context) {
        this.context = context;
    }
    
}
