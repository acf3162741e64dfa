/*
 * Runs two View calls that differ by API level. On 16 and above they go through Api16Impl. Below
 * 16 the code posts with a 16 ms delay or uses setBackgroundDrawable.
 */
package com.talletia.softda.moa.pulltorefresh.internal;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Yet another VersionUtils class!
 */
public class ViewCompatUtils {
    public static void postCompat(View v, Runnable r) {
        if (Build.VERSION.SDK_INT >= 16) {
            Api16Impl.postOnAnimation(v, r);
        } else {
            v.postDelayed(r, 16L);
        }
    }

    public static void setBackgroundCompat(View v, Drawable d) {
        if (Build.VERSION.SDK_INT >= 16) {
            Api16Impl.setBackground(v, d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    /**
     * The API 16 calls sit in a nested class that runs only after the version check has passed.
     */
    @TargetApi(16)
    static class Api16Impl {
        public static void postOnAnimation(View v, Runnable r) {
            v.postOnAnimation(r);
        }

        public static void setBackground(View v, Drawable d) {
            v.setBackground(d);
        }
    }
}
