/*
 * Adapts a SwipeRefreshLayout refresh into a call on one shared IndexCallback, passing the fixed
 * position given at construction so the callback can tell sources apart.
 */
package cn.com.talletia.uac.generated.callback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class OnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final IndexCallback callback;
    final int position;

    public OnRefreshListener(IndexCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onRefresh() {
        this.callback.accept(position);
    }
    public interface IndexCallback {
        void accept(int position);
    }
}
