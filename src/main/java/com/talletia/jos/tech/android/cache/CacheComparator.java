package com.talletia.jos.tech.android.cache;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders entries oldest access time first, so after sorting the eviction candidates sit at the
 * front.
 */
final class CacheComparator implements
		Comparator<Map.Entry<Object, CacheTimeLogic>> {

	final CacheMap cacheMap;

	CacheComparator(CacheMap cacheMap) {
		this.cacheMap = cacheMap;
	}

	@Override
	public final int compare(Map.Entry<Object, CacheTimeLogic> arg0,
			Map.Entry<Object, CacheTimeLogic> arg1) {
		return arg0.getValue().currentTimeMillis
				.compareTo(arg1.getValue().currentTimeMillis);
	}

}
