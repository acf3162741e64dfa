/*
 * Builds debug descriptions of views and their resource ids, reads screen size from the default
 * display's metrics, and sets visibility only when it would change. ViewReleaseUtils uses describe
 * for its log lines.
 */
package cn.com.talletia.app.base.commonutils.soft;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewsHelper {
    /**
     * Source retention only, so the marker is gone after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }

    /**
     * 输出信息
     *
     * @param v
     */
    public static StringBuilder describe(View v) {
        StringBuilder sb;
        if (v == null) {
            return new StringBuilder();
        }
        // Builds the simple class name, then the resource name, then the tag and, for TextViews,
        // the text, e.g. "TextView app:id/title ,value = Hello".
        sb = new StringBuilder(v.getClass().getSimpleName());
        sb.append(getViewResourceName(v));
        Object tag = v.getTag();
        if (tag != null) {
            sb.append(" ,TAG = ").append(tag);
        }

        if (v instanceof TextView) {
            sb.append(" ,value = ")
                    .append(((TextView) v).getText());
        }
        return sb;
    }

    /**
     * Returns the resource name of the view's id,
     * or an empty string if no such resource exists.
     */
    public static String getViewResourceName(View v) {

        return getResourceName(v.getResources(), v.getId());
    }

    public static String getResourceName(Resources res, int resId) {
        StringBuilder sb = new StringBuilder();
        // The mask keeps the top byte of the id, the package part: 0x7F0A0012 masks to 0x7F000000
        // and is labeled app.
        int resourcePackage = (resId & 0xFF000000);
        try {
            String name;
            if (resourcePackage == 0x01000000) {
                name = "android";
            } else if (resourcePackage == 0x7F000000) {
                name = "app";
            } else {
                // Other package bytes are resolved through Resources. An id with no resource, such
                // as View.NO_ID (-1, masking to 0xFF000000), throws NotFoundException here and
                // yields an empty string.
                name = res.getResourcePackageName(resId);
            }

            String type = res.getResourceTypeName(resId);
            String entry = res.getResourceEntryName(resId);

            // All three names are resolved before any append, so a failed lookup leaves sb empty
            // rather than half filled. The leading space separates the name from describe's class
            // name.
            sb.append(" ").append(name).append(":")
                    .append(type).append("/")
                    .append(entry);
        } catch (Resources.NotFoundException ignored) {
            ignored.getMessage();
        }
        return sb.toString();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the default display, whatever window the given context belongs to.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static void setVisibility(View view, @Visibility int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Setting a ViewStub to VISIBLE or INVISIBLE inflates it and replaces the stub, so later calls
     * on this reference are passed on to the inflated view.
     */
    public static void setStubVisibility(ViewStub view, @Visibility int visibility) {
        if (view == null) {
            return;
        }
        // A stub without a parent has already been replaced by its inflated view, so the call is
        // always made and forwarded. While the stub is still in the tree, the call is skipped if
        // the visibility already matches.
        if (view.getParent() == null || view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
