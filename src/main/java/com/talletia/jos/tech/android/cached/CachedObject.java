/*
 * Pairs a cached value with the time it was last put or read; CachedAction sorts on that time to
 * choose which entries to evict.
 */
package com.talletia.jos.tech.android.cached;

public final class CachedObject {

	final CachedAction action;
	/**
	 * 当前时间
	 */
	public Long timeMillis;

	/**
	 * 引用对象
	 */
	public Object obj;

	/**
	 * @param baseAction
	 * @param obj
	 */
	public CachedObject(CachedAction baseAction, Object obj) {
		this.action = baseAction;
		this.obj = obj;
		updateTimeMillis();
	}

	/**
	 * 更新使用时间
	 */
	public final void updateTimeMillis() {
		timeMillis = System.currentTimeMillis();
	}

}
