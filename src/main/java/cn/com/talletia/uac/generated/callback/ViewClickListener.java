/*
 * Adapts a view click into a call on one shared IndexViewCallback, passing the fixed position
 * given at construction together with the clicked view.
 */
package cn.com.talletia.uac.generated.callback;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {
    final IndexViewCallback callback;
    final int position;

    public ViewClickListener(IndexViewCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.callback.accept(position, view);
    }
    public interface IndexViewCallback {
        void accept(int position, View view);
    }
}
