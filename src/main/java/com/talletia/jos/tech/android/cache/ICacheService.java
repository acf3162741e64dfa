package com.talletia.jos.tech.android.cache;

/**
 * Put, get and remove by key; remove also returns an Object to the caller.
 */
public interface ICacheService {
	/**
	 * 存放到缓存系统
	 * 
	 * @param key
	 * @param object
	 */
	public abstract void put(Object key, Object object);

	/**
	 * 从缓存系统获取
	 * 
	 * @param key
	 * @return
	 */
	public abstract Object get(Object key);

	/**
	 * 从缓存系统移除
	 * 
	 * @param key
	 */
	public abstract Object remove(Object key);

}
