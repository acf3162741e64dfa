/*
 * Keeps, for each key, a list of distinct values, creating the list on a key's first put and
 * dropping the key on remove(key). put, contains and both remove methods synchronize on the
 * instance, and each reports whether anything matched or changed. getValueList hands out the list
 * stored in the map itself.
 */
package com.talletia.ucsp.framework.foundation.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class KeyValueList<K, V> {
	
	private final HashMap<K, ArrayList<V>>	__map = new HashMap<K, ArrayList<V>>();
	
	public synchronized boolean contains(K key, V value) {
		boolean result = false;
		if (__map.containsKey(key)) {
			ArrayList<V> list = getValueList(key);
			if (list != null) {
				result = list.contains(value);
			}
		}
		return result;
	}

	public ArrayList<V> getValueList(K key) {
		return __map.get(key);
	}
	
	/**
	 * Returns true only when the value was newly stored: put("a", 1) twice returns true, then
	 * false, and the list for "a" still holds one 1.
	 */
	public synchronized boolean put(K key, V value) {
		boolean result = false;
		if (true != __map.containsKey(key)) {
			ArrayList<V> list = new ArrayList<V>();
			list.add(value);
			__map.put(key, list);
			result = true;
		} else {
			ArrayList<V> list = getValueList(key);
			if (list != null) {
				if (true != list.contains(value)) {
					list.add(value);
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * The list is cleared before the key is dropped, so a list fetched earlier through
	 * getValueList reads as empty afterwards.
	 */
	public synchronized boolean remove(K key) {
		boolean result = false;
		if (__map.containsKey(key)) {
			getValueList(key).clear();
			__map.remove(key);
			result = true;
		}
		return result;
	}
	
	/**
	 * Removes the first equal value only; the key stays mapped even when its list becomes empty.
	 */
	public synchronized boolean remove(K key, V value) {
		boolean result = false;
		if (__map.containsKey(key)) {
			ArrayList<V> list = getValueList(key);
			if (list.contains(value)) {
				list.remove(value);
				result = true;
			}
		}
		return result;
	}
	
	public synchronized void removeAll() {
		Iterator<Entry<K, ArrayList<V>>> iterator = __map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<K, ArrayList<V>> entry = (Map.Entry<K, ArrayList<V>>) iterator.next();
			entry.getValue().clear();
		}
		__map.clear();
	}
	
}
