/*
 * Marker interface whose nested click listener wraps another listener and drops any click that
 * comes within one second of the last accepted one, logging the gap instead.
 */
package cn.com.talletia.app.base.viewhook;

import android.view.View;

import cn.com.talletia.android.http.util.LogTag;

/**
 * Title: ViewHookCallback<br>
 * Description:view hook 相关功能回调<br>
 */
public interface ViewHookCallback {
    /**
     * 防止快速点击 时间间隔，1000毫秒
     */
    public static class DebouncedClickListener implements View.OnClickListener {
        View.OnClickListener delegate;
        ViewHookCallback callback;
        long                lastClickTime;

        /**
         *方法描述: 构造一个新创建的DebouncedClickListener的实例
         *
         * @param delegate 代理实例
         * @param callback view代理回调函数
         */
        public DebouncedClickListener(View.OnClickListener delegate, ViewHookCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            long clickTime = System.currentTimeMillis();
            // lastClickTime starts at 0, so the first click passes. If the last accepted click was
            // at 5000 ms, a click at 5800 ms is dropped because 800 ≤ 1000, and a click at 6001 ms
            // passes. Only accepted clicks update the time.
            boolean isValidClick = Math.abs(lastClickTime - clickTime) > 1000;
            if (isValidClick) {
                lastClickTime = clickTime;
                if (delegate != null) {
                    delegate.onClick(v);
                }
            } else {
                LogTag.d("ViewProxy", "点击 过于频繁，" + Math.abs(lastClickTime - clickTime) + " ms");
            }
        }
    }
}
