/*
 * Detects the soft keyboard opening or closing by watching the activity window's visible height on
 * every global layout pass. The constructor registers the layout listener on the decor view;
 * attach then sets the KeyboardListener, and passes before that are measured but not reported.
 * visibleHeight holds the last accepted height, with 0 meaning not yet measured.
 */
package com.talletia.softda.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * a util for check softkeyboard show or hide
 */
public class SoftKeyboardWatcher {

public interface KeyboardListener {

void onKeyboardShown(int height);

void onKeyboardHidden(int height);
}
    int visibleHeight;
    private KeyboardListener listener;

    private View decorView;

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * attach keyboardListener for an Activity
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        new SoftKeyboardWatcher(activity).setListener(listener);
    }

    public SoftKeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                int currentVisibleHeight = r.height();

                // first layout pass: remember the initial visible height
                if (visibleHeight == 0) {
                    visibleHeight = currentVisibleHeight;
                    return;
                }

                if (visibleHeight == currentVisibleHeight) {
                    return;
                }
                // A drop of more than 200 px counts as the keyboard opening: 1920 to 1100 reports
                // 820 and makes 1100 the new baseline, and a later rise back to 1920 reports
                // hidden with 820. Changes of 200 px or less are ignored and leave the baseline
                // unchanged.
                if (visibleHeight - currentVisibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(visibleHeight - currentVisibleHeight);
                    }
                    visibleHeight = currentVisibleHeight;
                    return;
                }
                if (currentVisibleHeight - visibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(currentVisibleHeight - visibleHeight);
                    }
                    visibleHeight = currentVisibleHeight;
                    return;
                }

            }
        });
    }

}
