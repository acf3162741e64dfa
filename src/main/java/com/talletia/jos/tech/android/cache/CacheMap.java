/*
 * Holds up to a fixed number of objects under any key, evicting the least recently used when a new
 * key pushes the size over that limit. Each value sits in a CacheTimeLogic whose time stamp is
 * refreshed on insert, update and read, and CacheComparator sorts by it to pick victims; evictions
 * go through remove so the optional ICacheCallback sees each one.
 */
package com.talletia.jos.tech.android.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存MAP 可以缓存任意类型的对象
 * 
 */
public final class CacheMap {
	/**
	 * MAP 存放缓存对象
	 */
	private Map<Object, CacheTimeLogic> map = null;

	/**
	 * 缓存大小
	 */
	private int count;

	/**
	 * Set to 0 and not changed here, so eviction always uses the count/10 default.
	 */
	private int initCount;

	/**
	 * 缓存回调
	 */
	private ICacheCallback cacheCallback;

	public CacheMap(int count) {
		this(count, null);
	}

	/**
	 * 
	 * @param nIntItemnTotal
	 *            最多保持的项目数量
	 * @param cacheCallback
	 *            回调接口
	 */
	public CacheMap(int nIntItemnTotal, ICacheCallback cacheCallback) {
		count = nIntItemnTotal;
		initCount = 0;
		this.cacheCallback = cacheCallback;
		map = new HashMap<Object, CacheTimeLogic>();
	}

	/**
	 * 回收所有资源
	 * 
	 * @param iRecycle
	 */
	public final void recycleAll(IRecycle iRecycle) {
		// Each value goes to iRecycle, then the map is cleared without calling the removal
		// callback.
		synchronized (this) {
			if (map != null) {
				if (iRecycle != null) {
					for (Map.Entry<Object, CacheTimeLogic> object : map.entrySet()) {
						iRecycle.recycle(object.getValue().obj);
					}
				}
				map.clear();
			}
		}
	}

	public final void putCache(Object key, Object object) {
		synchronized (this) {
			if (map.get(key) == null) {
				CacheTimeLogic cachedObject = new CacheTimeLogic(this, object);
				map.put(key, cachedObject);
				// 先按时间排序,所有实现这个接口的集合类都可以使用这种方法排序　
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				// Eviction runs only when a new key is added; with count 25 the 26th key removes
				// the 2 oldest entries, and with count 5 the division gives 0 so 1 is removed.
				if (map.size() > count) {
					List<Map.Entry<Object, CacheTimeLogic>> list = new ArrayList<Map.Entry<Object, CacheTimeLogic>>(
							map.entrySet());
					Collections.sort(list, new CacheComparator(this));
					int removeCount;
					if (initCount <= 0) {
						removeCount = (count / 10);
						if (removeCount <= 0) {
							removeCount = 1;
						}
					} else {
						removeCount = initCount;
					}
					for (Map.Entry<Object, CacheTimeLogic> entry : list) {
						remove(entry.getKey());
						if (--removeCount <= 0) {
							break;
						}
					}
				}
			} else {
				// An existing key keeps its slot: the value is replaced and its time refreshed,
				// with no eviction and no callback.
				CacheTimeLogic cachObj = map.get(key);
				cachObj.updateTime();
				cachObj.obj = object;
			}
		}
	}

	public final void clear() {
		map.clear();
	}

	public final boolean isContainsKey(Object key) {
		synchronized (this) {
			return map.containsKey(key);
		}
	}

	public final Object getCacheUpdateTime(Object key) {
		synchronized (this) {
			CacheTimeLogic cachedObject = map.get(key);
			if (cachedObject == null) {
				return null;
			}
			cachedObject.updateTime();
			return cachedObject.obj;
		}
	}

	public final Object get(Object key) {
		return getCacheUpdateTime(key);
	}

	public final void remove(Object key) {
		synchronized (this) {
			if (!map.containsKey(key)) {
				return;
			}
			// The callback runs while the entry is still in the map and receives its stored value.
			if (cacheCallback != null) {
				CacheTimeLogic cachedObject = map.get(key);
				cacheCallback.preRemoveCallback(key, cachedObject.obj);
			}
			map.remove(key);
		}
	}

}
