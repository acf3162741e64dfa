package cn.com.talletia.android.app.appservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.talletia.android.app.activity.BaseActivity;
import cn.com.talletia.android.app.application.BaseApplication;
import cn.com.talletia.android.app.fragment.BaseDialogFragment;
import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.resource.inflater.BaseLayoutInflater;

import java.io.File;
import java.util.Map;

/**
 * Base class for app services: gives shared access to resources, the current
 * activity's keyboard and dialog helpers, events and file storage.
 */
public class BaseAppService {
	private static final String TAG = "BaseAppService";

	// the context
	protected Context context = null;
	
	// the business type
	protected int businessType = 0;

	/**
	 * Only getBaseLayoutInflater uses this context. Resource, event, speech and storage calls go
	 * through the BaseApplication singleton instead. This constructor leaves businessType at 0.
	 */
	public BaseAppService(Context context) {
		this.context = context;
	}
	
	public BaseAppService(Context context, int businessType) {
		this.context = context;
		this.businessType = businessType;
	}

	/**
	 * get the current activity for <code>Application</code>
	 * @return activity
	 */
	public BaseActivity getBaseActivity(){
		// Every keyboard and dialog helper below dereferences this result without a null check.
		// Those helpers therefore need the application to have a current activity.
		return BaseApplication.getInstance().getCurrentActivity();
	}
	
	/**
	 * get the layout inflater
	 * @return the layout inflater
	 */
	protected BaseLayoutInflater getBaseLayoutInflater(){
		return BaseLayoutInflater.from(context);
	}
	
	/**
	 * get the string from <code>Application</code>
	 * @param resId the resource id
	 * @return the string
	 */	
	protected String getResourceString(int  resId){
		// Resolved through the application singleton, so the result does not depend on which
		// context this service was built with.
		return BaseApplication.getInstance().getResourceString(resId);
	}
	
	/**
	 * get the int from <code>Application</code>
	 * @param resId the resource id
	 * @return the int
	 */	
	protected int getResourceInteger(int resId) {
		return BaseApplication.getInstance().getResourceInteger(resId);
	}

	/**
	 * get the color from <code>Application</code>
	 * @param resId resource id
	 * @return the color
	 */
	protected int getResourceColor(int resId) {
		return BaseApplication.getInstance().getResourceColor(resId);
	}

	/**
	 * get the string array from <code>Application</code>
	 * @param resId resource id
	 * @return the string array
	 */
	protected String[] getResourceStringArray(int resId) {
		return BaseApplication.getInstance().getResourceStringArray(resId);
	}

	/**
	 * get the int array from <code>Application</code>
	 * @param resId resource id
	 * @return the int array
	 */
	protected int[] getResourceIntArray(int resId) {
		return BaseApplication.getInstance().getResourceIntArray(resId);
	}

	/**
	 * get the drawable from <code>Application</code>
	 * @param resId resource id
	 * @return the drawable
	 */
	protected Drawable getResourceDrawable(int resId) {
		return BaseApplication.getInstance().getResourceDrawable(resId);
	}
	
	/**
	 * get the HashMap String from <code>Application</code>
	 * @param resId resource id 
	 * @return the HashMap String
	 */
	protected Map<String,String> getResourceHashMap(int resId) {
		return BaseApplication.getInstance().getResourceHashMap(resId);
	}
	
	/**
	 * get the HashMap Integer from <code>Application</code>
	 * @param resId resource id 
	 * @return the HashMap Integer
	 */
	protected Map<Integer,String> getResourceIntegerHashMap(int resId) {
		return BaseApplication.getInstance().getResourceIntegerHashMap(resId);
	}
	
	/**
	 * post the event through <code>Application</code>
	 * @param event the event
	 */
	public void postEvent(Object event){
		// Only forwards to the application; this class does nothing here to route the event to
		// onEvent.
		BaseApplication.getInstance().postEvent(event);
	}
	
	/**
	 * handle the event; only logs it here
	 * @param event the event
	 */
	public void onEvent(Object event){
		Log.v(TAG, "onEvent:"+event);
	}
	
	/**
	 * show the keyboard 
	 * @param view the view
	 */
	public void showSoftKeyBoard(View view){
		getBaseActivity().showSoftKeyBoard(view);
	}

	/**
	 * show keyboard for the current focus
	 */
	public void showSoftKeyBoard(){
		getBaseActivity().showSoftKeyBoard();
	}
	
	/**
	 * show the keyboard 
	 * @param dialog the dialog
	 */
	public void showSoftKeyBoard(AlertDialog dialog){
		getBaseActivity().showSoftKeyBoard(dialog);
	}
	
	/**
	 * close the keyboard for the current activity
	 */
	public void closeSoftKeyBoard(){
		getBaseActivity().closeSoftKeyBoard();
	}
	
	/**
	 * close the keyboard 
	 * @param view the view
	 */
	public void closeSoftKeyBoard(View view){
		getBaseActivity().closeSoftKeyBoard(view);
	}
	
	/**
	 * close the keyboard 
	 * @param dialog the dialog
	 */
	public void closeSoftKeyBoard(AlertDialog dialog){
		getBaseActivity().closeSoftKeyBoard(dialog);
	}
	
	/**
	 * close the keyboard 
	 * @param dialog the dialog
	 */
	public void closeSoftKeyBoard(Dialog dialog){
		getBaseActivity().closeSoftKeyBoard(dialog);
	}
	
	/**
	 * show the dialogFragment
	 * @param dialog the dialog
	 * @param tag tag
	 */
	protected void showDialogFragment(BaseDialogFragment dialog, String tag) {
		getBaseActivity().showDialogFragment(dialog, tag);
	}
	
	/**
	 * show the dialogFragment
	 * @param dialog the dialog
	 */
	protected void showDialogFragment(BaseDialogFragment dialog) {
		// The tag defaults to the dialog's simple class name, so a MyDialog instance is tagged
		// "MyDialog". Two dialogs of the same class share a tag. A null dialog throws here before
		// reaching the activity.
		getBaseActivity().showDialogFragment(dialog, dialog.getClass().getSimpleName());
	}

	/**
	 * speak the text
	 * @param resId resource id
	 */
	public void speechText(int resId){
		BaseApplication.getInstance().speechText(resId);
	}
   
	/**
	 * speak the text
	 * @param text text
	 */
    public void speechText(String text){
    	BaseApplication.getInstance().speechText(text);
    }
    
    /**
	 * @return if it is onLine model
	 */
    public boolean isOnLineModel(){
    	return BaseApplication.getInstance().isOnLineModel();
    }
    
    /**
     * @return if it is offline model
     */
    public boolean isOffLineModel(){
    	return BaseApplication.getInstance().isOffLineModel();
    }
    
    /**
     * download data
     */
    public void downloadData() {
		
		
	}

    /**
     * upload data
     */
	public void uploadData() {
		
		
	}
	
	/**
	 * get the context
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * get the BaseApplication
	 * @return the BaseApplication
	 */
	public BaseApplication getBaseApplication() {
		// Always the singleton, not derived from the context field.
		return BaseApplication.getInstance();
	}
	
	/**
	 * get the files storage manager
	 * @return files storage manager
	 */
	public FileStorageManager getFileStorageManager() {
		return getBaseApplication().getFileStorageManager();
	}
	
	/**
	 * encrypt the file
	 * @param src source file
	 * @param dst destination file
	 * @return true if success,or else false
	 */
	public boolean encryptFile(File src, File dst) {
		// The success flag comes straight from FileStorageManager. No checks on src or dst are
		// made here.
		return getFileStorageManager().encryptFile(src, dst);
	}

	/**
	 * decrypt the file
	 * @param src source file
	 * @param dst destination file
	 * @return true if success,or else false
	 */
	public boolean decryptFile(File src, File dst) {
		return getFileStorageManager().decryptFile(src, dst);
	}
	
}
