/*
 * Extends ArrayList so that elements read more often drift toward the front. Each element has a
 * WeightInfo counter that links to the WeightInfo of the element just before it. get and select
 * raise that counter, and when it passes the predecessor's count the two elements swap places and
 * their links are rewired. The add, remove and clear overrides keep __weightMap in step with the
 * list's contents.
 */
package com.talletia.ucsp.framework.foundation.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WeightList<T> extends ArrayList<T> {

	private static final long			serialVersionUID	= -5946531083420382297L;
	/**
	 * Keyed by element value, so equals and hashCode of T pick the entry, and equal elements share
	 * one WeightInfo.
	 */
	private final Map<T, WeightInfo>	__weightMap			= new HashMap<T, WeightList<T>.WeightInfo>();

	/**
	 * After inserting at index, the new element links back to the element at index-1, and the
	 * element pushed to index+1 links back to the new one: [A, C] with add(1, B) gives B.prev = A
	 * and C.prev = B.
	 */
	@Override
	public void add(int index, T element) {
		super.add(index, element);
		WeightInfo weightInfo = new WeightInfo();
		int prevIndex = index - 1;
		if (prevIndex >= 0) {
			T prevData = super.get(prevIndex);
			weightInfo.prev = __weightMap.get(prevData);
		}
		int nextIndex = index + 1;
		if (nextIndex < size()) {
			T nextData = super.get(nextIndex);
			WeightInfo nextWeightInfo = __weightMap.get(nextData);
			if (nextWeightInfo != null) {
				nextWeightInfo.prev = weightInfo;
			}
		}
		__weightMap.put(element, weightInfo);
	}

	@Override
	public boolean add(T element) {
		boolean result = super.add(element);
		if (result) {
			WeightInfo weightInfo = new WeightInfo();
			// The element was just appended at size()-1, so its predecessor sits at size()-2.
			int prevIndex = size() - 2;
			if (prevIndex >= 0) {
				T data = super.get(prevIndex);
				weightInfo.prev = __weightMap.get(data);
			}
			__weightMap.put(element, weightInfo);
		}
		return result;
	}

	@Override
	public boolean addAll(Collection<? extends T> collection) {
		boolean result = super.addAll(collection);
		if (result) {
			// Position of the element before the first appended one: a list of 3 that gains 2 has
			// size 5, so 5 - 2 - 1 = 2.
			int prevIndex = size() - collection.size() - 1;
			WeightInfo weightInfo = null;
			if (prevIndex >= 0) {
				T data = get(prevIndex);
				weightInfo = __weightMap.get(data);
			}
			for (T element : collection) {
				WeightInfo newWeightInfo = new WeightInfo();
				newWeightInfo.prev = weightInfo;
				__weightMap.put(element, newWeightInfo);
				weightInfo = newWeightInfo;
			}
		}
		return result;
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> collection) {
		boolean result = super.addAll(index, collection);
		if (result) {
			// The new elements are linked to one another in collection order, and the first links
			// to the element at index-1.
			WeightInfo weightInfo = null;
			if (index - 1 >= 0) {
				T data = get(index - 1);
				weightInfo = __weightMap.get(data);
			}
			for (T element : collection) {
				WeightInfo newWeightInfo = new WeightInfo();
				newWeightInfo.prev = weightInfo;
				__weightMap.put(element, newWeightInfo);
				weightInfo = newWeightInfo;
			}
		}
		return result;
	}

	@Override
	public void clear() {
		super.clear();
		__weightMap.clear();
	}

	/**
	 * Reading has a side effect: a non-null result counts as a selection and may move the element,
	 * so the same index can return a different element on the next call.
	 */
	@Override
	public T get(int index) {
		T result = super.get(index);
		if (result != null) {
			select(index);
		}
		return result;
	}

	@Override
	public T remove(int index) {
		T result = super.remove(index);
		__weightMap.remove(result);
		return result;
	}

	@Override
	public boolean remove(Object object) {
		boolean result = super.remove(object);
		if (result) {
			__weightMap.remove(object);
		}
		return result;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean result = super.removeAll(collection);
		if (result) {
			__weightMap.clear();
		}
		return result;
	}

	/**
	 * Weights are dropped first, while the indices still point at the elements being removed.
	 */
	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		for (int i = fromIndex; i < toIndex; ++i) {
			T data = super.get(i);
			__weightMap.remove(data);
		}
		super.removeRange(fromIndex, toIndex);
	}

	/**
	 * Example: weights A=2 and B=2 at indices 0 and 1; select(1) makes B 3, which beats 2, so the
	 * list becomes [B, A], B takes A's old prev, A.prev becomes B, and the element at index 2 now
	 * links to A.
	 */
	public T select(int index) {
		T data = super.get(index);
		WeightInfo weightInfo = __weightMap.get(data);
		if (weightInfo != null) {
			++weightInfo.weight;
			// Move the element ahead of its predecessor once it has been selected more often.
			if (weightInfo.prev != null && weightInfo.weight > weightInfo.prev.weight) {
				// The inner set returns the old predecessor, and the outer set puts it at index,
				// which swaps the two slots.
				super.set(index, super.set(index - 1, data));
				WeightInfo prevWeightInfo = weightInfo.prev;
				weightInfo.prev = prevWeightInfo.prev;
				prevWeightInfo.prev = weightInfo;
				if (index + 1 < size()) {
					WeightInfo nextWeightInfo = __weightMap.get(super.get(index + 1));
					if (nextWeightInfo != null) {
						nextWeightInfo.prev = prevWeightInfo;
					}
				}
			}
		}
		return data;
	}

	/**
	 * weight counts selections; prev points at the WeightInfo of the element one slot earlier, and
	 * is null for the first element.
	 */
	private class WeightInfo {

		public int			weight	= 0;
		public WeightInfo	prev	= null;

	}

}
