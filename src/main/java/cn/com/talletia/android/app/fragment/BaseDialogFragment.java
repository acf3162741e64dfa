/*
 * Base dialog fragment that gives subclasses a fixed lifecycle. The constructor makes the dialog
 * untitled and not cancelable, and onCreateView routes inflation through a BaseLayoutInflater.
 * onViewCreated then sets up resources, the back-key hook and data before running the view hooks;
 * later resumes without a new view call the refresh hooks instead. The fragment is registered on
 * the application event bus while resumed. It also tracks one mock fragment per parent view,
 * unregistering them and handing them to the activity on destroy, and most other methods forward
 * to BaseActivity or BaseApplication.
 */
package cn.com.talletia.android.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.com.talletia.android.app.activity.BaseActivity;
import cn.com.talletia.android.app.application.BaseApplication;
import cn.com.talletia.android.common.asynctask.AsyncTaskManager;
import cn.com.talletia.android.common.asynctask.BaseAsyncTask;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.resource.inflater.BaseLayoutInflater;
import cn.com.talletia.android.resource.util.ResourceUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import roboguice.fragment.RoboDialogFragment;

public abstract class BaseDialogFragment extends RoboDialogFragment{
	private static final String TAG = BaseFragment.class.getSimpleName();
	/**
	 * Set to whatever the subclass's onCreateView returns each time a view is created.
	 */
	protected View rootView = null;
	protected boolean rootViewHasCreated = false;
	
	/**
	 * Set in onCreateView and cleared at the end of every onResume, so the first resume after a
	 * new view skips the refresh hooks.
	 */
	private boolean onCreateAndOnResume = false;
	
	/**
	 * Created in onViewCreated; both startActivity overrides read it, so they need the view to
	 * have been created first.
	 */
	protected ResourceUtil resourceUtil;
	
	/**
	 * 延迟加载时间
	 */
	protected int scrollDelayTime = 2;
	
	/**
	 * 分页数目
	 */
	protected int pageItemsNum = 10;
	
	/**
	 * 总数目
	 */
	protected int totalCount = 0;
	
	/**
	 * 是否正在加载数据
	 */
	protected boolean isLoading = false;
	
	/**
	 * 最后可见Item的Index
	 */
	protected int lastVisibleIndex;
	
	/**
	 * 更多布局
	 */
	protected View moreView;
	
	/**
	 * 业务类型
	 */
	protected int businessType;
	
	
	/**
	 * 保持MockFragment列表
	 */
	private Map<ViewGroup, BaseMockFragment> baseMockFragmentMap = new ConcurrentHashMap<ViewGroup, BaseMockFragment>();
	
	/**
	 * Back presses still reach the key listener installed in initSysBackEvent, which defers to
	 * onSysBackEvent; without a consuming subclass nothing closes the dialog on back.
	 */
	public BaseDialogFragment() {
		super();
		setStyle(STYLE_NO_TITLE, 0);
		setCancelable(false);
	}
	
	 @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 onCreateAndOnResume = true;
		 // Delegates to the abstract overload with an inflater built from the host activity
		 // instead of the framework's one; the flag set just before tells the next onResume to
		 // skip the refresh hooks.
		 rootView = onCreateView(BaseLayoutInflater.from(getBaseActivity()), container, savedInstanceState);
         return rootView;
	 }
	 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pans instead of resizing when the keyboard appears and keeps it hidden on open;
		// getDialog() is dereferenced without a check, so the fragment must be shown as a dialog.
		this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// resourceUtil, the back listener and initData run first; runOnUiThread runs its task at
		// once when already on the UI thread, as lifecycle callbacks are, so initViews can rely on
		// initData having finished.
		resourceUtil = new ResourceUtil(getBaseActivity());
		initSysBackEvent();
		initData();
		
		getBaseActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initViews();
				initViewEvents();
			}

		});
	}
	
	/**
	 * 初始化系统事件
	 */
	private void initSysBackEvent(){
		// Only the back key is passed on, and returning true consumes it; OnKeyListener fires for
		// key-down and key-up alike, so onSysBackEvent can be called twice per press.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return onSysBackEvent();
				} else {
					return false;
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Example: first show, onCreateView sets the flag, this resume skips the refresh and
		// clears it; returning from another activity, the flag is false, so refreshData,
		// refreshViews and refreshViewEvents run in that order.
		BaseApplication.getInstance().registerEventBus(this);
		if (!onCreateAndOnResume) {
			onResumeOnly();
		}
		
		onCreateAndOnResume = false;
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so events arrive only between resume and pause.
		BaseApplication.getInstance().unregisterEventBus(this);
	}
	
	@Override
    public void onDestroy() {
		// The mock fragments are cleared before super.onDestroy, while getBaseActivity can still
		// reach the host, since detach comes later.
		BaseApplication.getInstance().unregisterEventBus(this);
		clearBaseMockFragmentList();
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
    
    private void onResumeOnly(){
    	refreshData();
    	refreshViews();
    	refreshViewEvents();
    }
    
    public BaseActivity getBaseActivity(){
		// The cast is unconditional, so the host must be a BaseActivity; when detached getActivity
		// returns null and so does this.
		return (BaseActivity)getActivity();
	}
	
    /**
     * Subclasses inflate their layout with the supplied inflater; the returned view is stored in
     * rootView and shown by the framework.
     */
    protected abstract View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);
    
    /**
     * initData runs once per view creation, before initViews and initViewEvents.
     */
    protected void initData(){
    	
    }
    
    protected void initViews(){
    	
    }
    
    protected void initViewEvents(){
    	
    }
    
    /**
     * The three refresh hooks run only on resumes that follow no new view creation.
     */
    protected void refreshData(){
    	
    }
    
    protected void refreshViews(){
    	
    }
    
    protected void refreshViewEvents(){
    	
    }
    
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    	// The slide transition is applied after launching, with anim resources looked up by name
    	// through resourceUtil.
    	super.startActivityForResult(intent, requestCode);
    	
		// 添加切换动画
    	getActivity().overridePendingTransition(resourceUtil.getAnimResourceId("anim_push_right_in"),
				resourceUtil.getAnimResourceId("anim_push_left_out"));
	}
    
    /**
     * 获取BaseLayoutInflater
     * @return BaseLayoutInflater
     */
    protected BaseLayoutInflater getBaseLayoutInflater(){
    	return BaseLayoutInflater.from(getActivity());
    }

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		
		// 添加切换动画
		getActivity().overridePendingTransition(resourceUtil.getAnimResourceId("anim_push_right_in"),
				resourceUtil.getAnimResourceId("anim_push_left_out"));
		
	}
	
	/**
	 * 获取字符串资源
	 * @param id 资源ID
	 * @return 字符串
	 */
	protected String getResourceString(int id){
		// All resource getters go through the application singleton and never touch the fragment's
		// own context.
		return BaseApplication.getInstance().getResourceString(id);
	}
	
	/**
	 * 获取Integer资源
	 * @param id 资源ID
	 * @return Integer
	 */
	protected int getResourceInteger(int id){
		return BaseApplication.getInstance().getResourceInteger(id);
	}
	
	/**
	 * 获取颜色资源
	 * @param id 资源ID
	 * @return 颜色值
	 */
	protected int getResourceColor(int id){
		return BaseApplication.getInstance().getResourceColor(id);
	}
	
	/**
	 * 获取字符串组
	 * @param id 资源ID
	 * @return 字符串组
	 */
	protected String[] getResourceStringArray(int id){
		return BaseApplication.getInstance().getResourceStringArray(id);
	}
	
	/**
	 * 获取Integer组
	 * @param id 资源ID
	 * @return Integer组
	 */
	protected int[] getResourceIntArray(int id){
		return BaseApplication.getInstance().getResourceIntArray(id);
	}
	
	/**
	 * 获取图片资源
	 * @param id 资源ID
	 * @return Drawable
	 */
	protected Drawable getResourceDrawable(int id){
		return BaseApplication.getInstance().getResourceDrawable(id);
	}
	
	/**
	 * 获取HashMap
	 * @param id 资源ID
	 * @return Map<String, String>
	 */
	protected Map<String, String> getResourceHashMap(int id){
		return BaseApplication.getInstance().getResourceHashMap(id);
	}
	
	/**
	 * 获取HashMap
	 * @param id 资源ID
	 * @return Map<Integer, String>
	 */
	protected Map<Integer, String> getResourceIntegerHashMap(int id){
		return BaseApplication.getInstance().getResourceIntegerHashMap(id);
	}
	
	/**
	 * Post Event Object
	 * @param event Event Object
	 */
	public void postEvent(Object event){
		// Posted through the application bus; this fragment itself receives events in onEvent.
		BaseApplication.getInstance().postEvent(event);
	}
	
	/**
	 * 处理Event
	 * @param event Event Object
	 */
	 public void onEvent(Object event){
		 // The default only logs at verbose level; subclasses override it to react to events.
		 Log.v(TAG, "onEvent:" + event);
	 }
	 
	 /**
	  * 显示输入法
	  * @param view 当前焦点View
	  */
	 public void showSoftKeyBoard(View view){
		 // All keyboard helpers delegate to the host BaseActivity and so need the fragment
		 // attached.
		 getBaseActivity().showSoftKeyBoard(view);
	 }
	 
	 /**
	  * 显示输入法
	  */
	 public void showSoftKeyBoard(){
		 getBaseActivity().showSoftKeyBoard();
	 }
	 
	 /**
	  * 显示输入法
	  */
	 public void showSoftKeyBoard(AlertDialog alertDialog){
		 getBaseActivity().showSoftKeyBoard(alertDialog);
	 }
	 
	 /**
	  * 关闭输入法
	  */
	 public void closeSoftKeyBoard(){
		 getBaseActivity().closeSoftKeyBoard();
	 }
	 
	 /**
	  * 关闭输入法
	  */
	 public void closeSoftKeyBoard(View view){
		 getBaseActivity().closeSoftKeyBoard(view);
	 }
	 
	 /**
	  * 关闭输入法
	  */
	 public void closeSoftKeyBoard(AlertDialog alertDialog){
		 getBaseActivity().closeSoftKeyBoard(alertDialog);
	 }
	 
	 /**
	  * 关闭输入法
	  */
	 public void closeSoftKeyBoard(Dialog dialog){
		 getBaseActivity().closeSoftKeyBoard(dialog);
	 }
	 
	 /**
	  * 显示DialogFragment
	  */
	 public void showDialogFragment(BaseDialogFragment baseDialogFragment){
		 getBaseActivity().showDialogFragment(baseDialogFragment);
	 }
	 
	 /**
	  * 显示DialogFragment
	  */
	 public void showDialogFragment(BaseDialogFragment baseDialogFragment, String tag){
		 getBaseActivity().showDialogFragment(baseDialogFragment, tag);
	 }
	 
	 /**
	  * 系统返回事件
	  * @return true表示消费事件，false不消费事件
	  */
	 protected boolean onSysBackEvent(){
		 // Returning false leaves the back key to the dialog, which is not cancelable, so the
		 // press has no effect unless a subclass handles it and returns true.
		 return false;
	 }
	 
	 /**
	  * 语音播报
	  * @param id 语句
	  */
	 public void speechText(int id){
		BaseApplication.getInstance().speechText(id);
	 }
	 
	 /**
	  * 语音播报
	  * @param text 语句
	  */
	 public void speechText(String text){
		BaseApplication.getInstance().speechText(text);
	 }
	 
	 /**
	  * 替换MockFragment
	  */
	 public void replaceMockFragment(ViewGroup parentView, BaseMockFragment baseMockFragment){
		 // The order matters: the activity swaps first, then the old entry for this parent is
		 // removed and unregistered, and only then is the new one stored; with the last two steps
		 // swapped the new fragment would be removed. With no previous entry get returns null and
		 // removal does nothing, and a null parentView throws because the map rejects null keys.
		 getBaseActivity().replaceMockFragment(parentView, baseMockFragment);
		 
		 //移除原有的Fragment
		 removeBaseMockFragment(parentView, baseMockFragmentMap.get(parentView));
		 
		// 保持新的Fragment
		 this.addBaseMockFragment(parentView, baseMockFragment);
	 }
	 
	/**
	 * 添加BaseMockFragment，在MockFragment销毁时，移除该MockFragment
	 * @param parentView 显示MockFragment 的父View
	 * @param baseMockFragment MockFragment实例
	 */
	public void addBaseMockFragment(ViewGroup parentView, BaseMockFragment baseMockFragment) {
		// Overwrites any earlier entry for the same parent without unregistering it;
		// ConcurrentHashMap rejects null, so both arguments must be non-null.
		this.baseMockFragmentMap.put(parentView, baseMockFragment);
	}
	
	/**
	 * 移除BaseMockFragment
	 * @param parentView 显示MockFragment 的父View
	 * @param baseMockFragment MockFragment实例
	 */
	public void removeBaseMockFragment(ViewGroup parentView, BaseMockFragment baseMockFragment) {
		// A null fragment means no action. remove(key, value) deletes only when the parent still
		// maps to this exact fragment, so a stale call leaves a newer one in place, while the
		// fragment is unregistered even if it was not in the map.
		if(baseMockFragment != null){
			// 以父View为键移除
			if (parentView != null) {
				this.baseMockFragmentMap.remove(parentView, baseMockFragment);
			}
			BaseApplication.getInstance().unregisterEventBus(baseMockFragment);
		} 
	}
	
	/**
	 * 清除所有添加的BaseMockFragmentList
	 */
	private void clearBaseMockFragmentList(){
		 // Unregisters every tracked fragment, then hands the still-full map to the activity, and
		 // only after that clears it.
		 Iterator<Entry<ViewGroup, BaseMockFragment>> iterator = baseMockFragmentMap.entrySet().iterator();
		 
		 while (iterator.hasNext()) {
			 Entry<ViewGroup, BaseMockFragment> entry = iterator.next();
			 BaseMockFragment baseMockFragment = entry.getValue();
			 BaseApplication.getInstance().unregisterEventBus(baseMockFragment);
		}
		 getBaseActivity().removeBaseMockFragmentList(baseMockFragmentMap);
		 baseMockFragmentMap.clear();
	}
	
	/**
	 * 设置LayoutAnimation
	 */
	protected void setLayoutAnimation(ViewGroup viewGroup, int resourceId)
	{
		getBaseActivity().setLayoutAnimation(viewGroup, resourceId);
	}
	
	/**
	 * 设置LayoutAnimation
	 */
	protected void setLayoutAnimation(ViewGroup viewGroup, int resouceId, int duration, float animationDelay)
	{
		getBaseActivity().setLayoutAnimation(viewGroup, resouceId, duration, animationDelay);
	}
	
	/**
	 * 在线程池里执行异步任务
	 * @param asyncTask 异步任务实例对象
	 */
	protected void executeAsyncTask(BaseAsyncTask asyncTask){
		// The task is handed to AsyncTaskManager instead of being started directly.
		AsyncTaskManager.execute(asyncTask);
	}
	
	/**
	 * 在线模式
	 */
	public boolean isOnLineModel(){
		return BaseApplication.getInstance().isOnLineModel();
	}
	
	/**
	 * 离线模式
	 */
	public boolean isOffLineModel(){
		return BaseApplication.getInstance().isOffLineModel();
	}
	
	public Map<ViewGroup, BaseMockFragment> getBaseMockFragmentMap() {
		// Returns the live map rather than a copy, so callers' changes affect what
		// clearBaseMockFragmentList later unregisters.
		return this.baseMockFragmentMap;
	}
	
	/**
	 * 获取BaseApplication
	 * @return BaseApplication
	 */
	public BaseApplication getBaseApplication(){
		return BaseApplication.getInstance();
	}
	
	/**
	 * 获取FileStorageManager
	 * @return FileStorageManager
	 */
	public FileStorageManager getFileStorageManager() {
		return getBaseApplication().getFileStorageManager();
	}
	
	/**
	 * 文件加密
	 * @return boolean 加密是否成功
	 */
	public boolean encryptFile(File encryptSource, File encryptResult) {
		// Both return FileStorageManager's result unchanged; how files are read and written is
		// decided there.
		return getFileStorageManager().encryptFile(encryptSource, encryptResult);
	}
	
	/**
	 * 文件解密
	 * @return boolean 解密是否成功
	 */
	public boolean decryptFile(File decryptSource, File decryptResult) {
		return getFileStorageManager().decryptFile(decryptSource, decryptResult);
	}
}
