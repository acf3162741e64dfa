/*
 * Makes a view unclickable and posts a task that makes it clickable again after a delay, 1500 ms
 * by default.
 */
package cn.com.talletia.app.base.commonutils.soft;

import android.view.View;

public class ViewClickUtils {
    public static void setClickableWithDefaultDelay(final View view, boolean click) {
        setClickableDelayed(view, click, 1500);
    }

    /**
     * delay is ms.
     *
     * @param view
     * @param isClickable
     * @param delay
     */
    public static void setClickableDelayed(final View view, boolean isClickable, long delay) {
        // Passing true only sets the view clickable; it does not cancel a re-enable task posted by
        // an earlier call with false.
        if (!isClickable) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.setClickable(true);
                    }
                }
            }, delay);
        }
        view.setClickable(isClickable);
    }
}
