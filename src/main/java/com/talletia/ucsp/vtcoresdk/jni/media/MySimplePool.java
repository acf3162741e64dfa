package com.talletia.ucsp.vtcoresdk.jni.media;

import androidx.core.util.Pools;

/**
 * 
 * Desc: 对象池
 */
public class MySimplePool<T> implements Pools.Pool<T> {

	private final Object[] mPool;

	// synch up on a lock object. The other option is to synch on the pool
	// but this exposes a public interface.
	private final Object mLock = new Object();

	private int mPoolSize;

	/**
	 * 
	 * @param size
	 *            对象池的最大容量
	 */
	public MySimplePool(int size) {
		if (size <= 0) {
			throw new IllegalArgumentException("The max pool size must be > 0");
		}
		mPool = new Object[size];
	}

	@SuppressWarnings("unchecked")
	@Override
	public T acquire() {
		synchronized (mLock) {
			// The pool is last in, first out: the most recently released object is returned first.
			// Returns null when empty.
			if (mPoolSize > 0) {
				final int lastPooledIndex = mPoolSize - 1;
				T instance = (T) mPool[lastPooledIndex];
				mPool[lastPooledIndex] = null;
				mPoolSize--;
				return instance;
			}
			return null;
		}
	}

	/**
	 * 把对象放回池中，对象不在池中且池子没有满时返回true
	 */
	@Override
	public boolean release(T instance) {
		synchronized (mLock) {
			// The scan compares identity, not equals, so releasing the same object twice is
			// refused. Each release costs time linear in the pool size.
			if (isInPool(instance)) {
				return false;
			}
			if (mPoolSize < mPool.length) {
				mPool[mPoolSize] = instance;
				mPoolSize++;
				return true;
			}
			return false;
		}
	}

	/**
	 * 获取对象池的当前的大小
	 */
	public int getPoolSize() {
		return mPoolSize;
	}

	private boolean isInPool(T instance) {
		for (int i = 0; i < mPoolSize; i++) {
			if (mPool[i] == instance) {
				return true;
			}
		}
		return false;
	}

}
