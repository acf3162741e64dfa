/*
 * Hides or shows the on-screen keyboard for a given view through the system input method service.
 * Both methods do nothing for a null view.
 */
package cn.com.talletia.app.settings.old.personinfo.keyboard;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

public class SoftInputUtils {

    /**
     * <p>
     * Title: hide
     * </p>
     * <p>
     * Description: 隐藏软键盘
     * </p>
     */
    public static boolean hideSoftInput(Context context, View view) {
        if (view != null) {
            InputMethodManager localInputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Returns false when the input method is inactive. Otherwise the result comes from
            // hiding the keyboard by the view's window token.
            if (localInputMethodManager.isActive()) {
                IBinder token = view.getWindowToken();
                return localInputMethodManager.hideSoftInputFromWindow(token,
                        0);
            }
        }
        return false;
    }

    /**
     * <p>
     * Title: show
     * </p>
     * <p>
     * Description: 显示软键盘
     * </p>
     */
    public static void showSoftInput(Context context, View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // Focus is requested at once, while the keyboard request waits 400 ms and runs on the
            // Timer's own thread, not the caller's.
            view.requestFocus();

            Timer timer = new Timer();
            final int delay = 400;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the timer after its single run, so each call
                    // creates and releases one timer.
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive()) {
                        inputManager.showSoftInput(view, 0);
                    }
                }
            };
            timer.schedule(task, delay);
        }
    }

}
