package com.talletia.jos.tech.android.cache;

/**
 * 
 * 缓存当删除时回调
 * 
 */
public interface ICacheCallback {
	/**
	 * 当缓存将要删除时回调接口，可以实现实际回收缓存
	 * 
	 * @param key
	 *            被删除的缓存的键
	 * @param object
	 *            被删除的缓存对象
	 */
	public abstract void preRemoveCallback(Object key, Object object);

}
