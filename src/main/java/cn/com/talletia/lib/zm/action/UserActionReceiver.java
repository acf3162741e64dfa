/*
 * Broadcast receiver that turns two cache-cleaning actions into calls on every registered
 * CacheCleanListener. The first action runs onCacheCleaning on each listener and then cancels all
 * OkHttp requests; the second runs onCacheCleanEnd2. Listeners live in a static SparseArray shared
 * by all receiver instances. They are visited while holding the CacheCleanListener class lock.
 */
package cn.com.talletia.lib.zm.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.app.base.broadcast.AppBroadcast;
import cn.com.talletia.lib.log.Logger2;

/**
 * 用户操作的分发广播，用于用户操作的分发到各个对应的模块
 */
public class UserActionReceiver extends AppBroadcast {
	/**
	 * Keyed by each listener's hashCode, so adding the same listener twice keeps one entry, and
	 * removeListener finds it only if its hashCode has not changed.
	 */
	public static final SparseArray<CacheCleanListener> listeners = new SparseArray<>();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		handleAction(intent);
	}
	
	private void handleAction(Intent intent) {
		String action = intent.getAction();
		// A null or empty action is ignored.
		if (TextUtils.isEmpty(action)) return;
		if (action.equals("cn.com.talletia.zmail.app.ui.fragment.SetFragment_cleaning_cache_data")) {
			dispatchToListeners(new CacheCleanListener.CacheCleanVisitor() {
				@Override
				public void visit(CacheCleanListener listener) {
					Logger2.info(UserActionReceiver.this.tag, listener.getClass().getSimpleName() + " 清理缓存, onCacheCleaning(" + ") ");
					listener.onCacheCleaning();
				}
			});
			// Runs after every listener's onCacheCleaning has returned.
			OkHttpUtils.getInstance().cancelAll();
		} else if (action.equals("cn.com.talletia.zmail.app.ui.fragment.SetFragment_clean_cache_data")) {
			dispatchToListeners(new CacheCleanListener.CacheCleanVisitor() {
						@Override
						public void visit(CacheCleanListener listener) {
							Logger2.info(UserActionReceiver.this.tag, listener.getClass().getSimpleName() + " 清理缓存, onCacheCleanEnd(" + ") ");
							listener.onCacheCleanEnd2();
						}
					}
			);
		}
	}
	
	private void dispatchToListeners(CacheCleanListener.CacheCleanVisitor visitor) {
		synchronized (CacheCleanListener.class) {
			for (int i = 0, size = listeners.size(); i < size; i++) {
				int key = listeners.keyAt(i);
				CacheCleanListener listener = listeners.get(key);
				// A slot holding null is dropped instead of visited.
				if (listener != null) {
					visitor.visit(listener);
				} else {
					listeners.remove(key);
				}
			}
		}
	}
	
	public static void addListener(CacheCleanListener listener) {
		if (listener != null) {
			listeners.put(listener.hashCode(), listener);
		}
	}
	
	public static void removeListener(CacheCleanListener listener) {
		if (listener != null) {
			listeners.remove(listener.hashCode());
		}
	}
	
}
