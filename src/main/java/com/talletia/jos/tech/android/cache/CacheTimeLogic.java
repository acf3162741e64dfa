/*
 * Wraps one cached value with the time it was last stored or read, which CacheMap's eviction sorts
 * on.
 */
package com.talletia.jos.tech.android.cache;

public final class CacheTimeLogic {

	final CacheMap cacheMap;
	/**
	 * 当前时间
	 */
	public Long currentTimeMillis;

	/**
	 * 引用对象
	 */
	public Object obj;

	public CacheTimeLogic(CacheMap cacheMap, Object obj) {
		this.cacheMap = cacheMap;
		this.obj = obj;
		// Stamped at creation so a new entry counts as the most recently used.
		updateTime();
	}

	/**
	 * 更新使用时间
	 */
	public final void updateTime() {
		currentTimeMillis = System.currentTimeMillis();
	}

}
