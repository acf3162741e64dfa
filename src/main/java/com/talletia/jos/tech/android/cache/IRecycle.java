package com.talletia.jos.tech.android.cache;

/**
 * 缓存对象回收
 */
public interface IRecycle {

	/**
	 * 对象回收
	 * 
	 * @param obj
	 */
	public void recycle(Object obj);

}
