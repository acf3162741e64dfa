/*
 * Orders cache entries by their stored access time stamp, ascending, so sorting a list of entries
 * puts the least recently touched first.
 */
package com.talletia.jos.tech.android.cache;

import java.util.Comparator;
import java.util.Map;

final class CacheComparator implements
		Comparator<Map.Entry<Object, CacheTimeLogic>> {

	final CacheMap cacheMap;

	CacheComparator(CacheMap cacheMap) {
		this.cacheMap = cacheMap;
	}

	@Override
	public final int compare(Map.Entry<Object, CacheTimeLogic> first,
			Map.Entry<Object, CacheTimeLogic> second) {
		return first.getValue().currentTimeMillis
				.compareTo(second.getValue().currentTimeMillis);
	}

}
