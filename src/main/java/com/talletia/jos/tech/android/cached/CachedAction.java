/*
 * Holds up to a fixed number of objects under any key in a map of CachedObject wrappers, each
 * stamped with its last put or read time. Adding a key past the limit sorts all entries by that
 * stamp and removes the oldest; removal just drops the entry with no notification.
 */
package com.talletia.jos.tech.android.cached;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CachedAction {
	/**
	 * MAP 存放缓存对象
	 */
	private Map<Object, CachedObject> map = null;

	/**
	 * 缓存大小
	 */
	private int count;

	/**
	 * Stays 0 here, so eviction uses the count/10 default.
	 */
	private int initCount;

	public CachedAction(int count_) {
		count = count_;
		initCount = 0;
		map = new HashMap<Object, CachedObject>();
	}

	public final void put(Object key, Object object) {
		synchronized (this) {
			if (map.get(key) == null) {
				CachedObject cachedObject = new CachedObject(this, object);
				map.put(key, cachedObject);
				// 先按时间排序,所有实现这个接口的集合类都可以使用这种方法排序　
				System.setProperty("java.util.Arrays.useLegacyMergeSort",
						"true");
				// With count 30 the 31st distinct key evicts the 3 oldest entries; with count 9
				// the division gives 0 and one entry is removed.
				if (map.size() > count) {
					//　把map数据移到list中
					List<Map.Entry<Object, CachedObject>> list = new ArrayList<Map.Entry<Object, CachedObject>>(
							map.entrySet());
					// 排序
					Collections
							.sort(list, new Comparator<Map.Entry<Object, CachedObject>>() {
								public final int compare(
										Map.Entry<Object, CachedObject> o1,
										Map.Entry<Object, CachedObject> o2) {
									return o1.getValue().timeMillis
											.compareTo(o2.getValue().timeMillis);
								}
							});
					// 移出的个数,
					int removeCount;
					if (initCount <= 0) {
						// 默认移出总个数的十分之一
						removeCount = (count / 10);
						if (removeCount <= 0) {
							removeCount = 1;
						}
					} else {
						// 指定移出的个数.
						removeCount = initCount;
					}
					// 移除
					for (Map.Entry<Object, CachedObject> entry : list) {
						remove(entry.getKey());
						if (--removeCount <= 0) {
							break;
						}
					}
				}
			} else {
				// A repeat put replaces the value and refreshes its stamp but never evicts.
				CachedObject cachObj = map.get(key);
				cachObj.updateTimeMillis();
				cachObj.obj = object;
			}
		}
	}

	/**
	 * 清空
	 */
	public final void clear() {
		map.clear();
	}

	public final boolean isContains(Object key) {
		synchronized (this) {
			return map.containsKey(key);
		}
	}

	/**
	 * Refreshing on read is what makes eviction least recently used rather than oldest inserted.
	 */
	public final synchronized Object getObj(Object key) {
		CachedObject cachedObject = map.get(key);
		if (cachedObject == null) {
			return null;
		}
		// 更新时间 同一个key被更新后就排在最后。
		cachedObject.updateTimeMillis();
		return cachedObject.obj;
	}

	public final Object get(Object key) {
		return getObj(key);
	}

	public final void remove(Object key) {
		synchronized (this) {
			if (!map.containsKey(key)) {
				return;
			}
			map.remove(key);
		}
	}

}
