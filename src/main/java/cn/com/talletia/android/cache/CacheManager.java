/*
 * Wraps the static limit setters of AQuery's AjaxCallback and BitmapAjaxCallback in instance
 * methods, next to a stored application context. Because the targets are static, each setter
 * changes the limit for every AQuery request in the process, not only for work tied to this
 * instance.
 */
package cn.com.talletia.android.cache;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * 缓存管理器 负责缓存的设置
 *
 */
public class CacheManager {

	private final static String TAG = CacheManager.class.getSimpleName();

	private Context appContext = null;

	public CacheManager(Context appContext) {
		super();
		this.appContext = appContext;

		// initDefault runs inside the constructor, before any subclass constructor body, and does
		// nothing here.
		this.initDefault();
	}

	public Context getAppContext() {
		return appContext;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * 设置网络最大并发数
	 * 
	 * @param nLimit
	 */
	public void setNetworkLimit(int nLimit) {
		AjaxCallback.setNetworkLimit(nLimit);
	}

	/**
	 * 设置图标缓存大小
	 * 
	 * @param nLimit
	 */
	public void setIconCacheLimit(int nLimit) {
		BitmapAjaxCallback.setIconCacheLimit(nLimit);
	}

	/**
	 * 设置缓存大小
	 * 
	 * @param nLimit
	 */
	public void setCacheLimit(int nLimit) {
		BitmapAjaxCallback.setCacheLimit(nLimit);
	}

	/**
	 * 设置缓存资源大小
	 * 
	 * @param nLimit
	 */
	public void setPixelLimit(int nLimit) {
		BitmapAjaxCallback.setPixelLimit(nLimit);
	}

	/**
	 * 设置缓存最大资源大小
	 * 
	 * @param nLimit
	 */
	public void setMaxPixelLimit(int nLimit) {
		BitmapAjaxCallback.setMaxPixelLimit(nLimit);
	}

	public void initDefault() {

	}

}
