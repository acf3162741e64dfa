package cn.com.talletia.app.base.commonutils.soft;

import android.content.Context;
import android.widget.Toast;

import cn.com.talletia.android.common.util.StringUtil;

/**
 * 消息弹出Toast工具类
 */
public final class ToastUtils {

    /**
     * 显示一个Toast
     *
     * @param context Context
     * @param text
     * @param duration
     */
    public static void showToast(Context context, String text, int duration) {
        // Text that StringUtil.isEmpty rejects shows nothing.
        if (!StringUtil.isEmpty(text)) {
            // The application context is used, so the toast does not keep the calling Activity
            // alive.
            Toast mToast = Toast.makeText(context.getApplicationContext(), text, duration);
            mToast.show();
        }
    }

    /**
     * 显示一个Toast
     *
     * @param context Context
     * @param resId
     * @param duration
     */
    public static void showToastResId(Context context, int resId, int duration) {
        // getString throws Resources.NotFoundException for an unknown id, before any empty check.
        String text = context.getResources().getString(resId);
        if (!StringUtil.isEmpty(text)) {
            Toast mToast = Toast.makeText(context.getApplicationContext(), text, duration);
            mToast.show();
        }
    }

    /**
     * 短时间显示一个Toast
     *
     * @param context
     * @param text
     */
    public static void showShortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示一个Toast
     *
     * @param context
     * @param resId
     */
    public static void showShortToastResId(Context context, int resId) {
        showToastResId(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示一个Toast
     *
     * @param context
     * @param text
     */
    public static void showLongToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }


    /**
     * 按指定位置显示
     *
     * @param context
     * @param gravity
     * @param resId
     */
    public static void showGravityToastResId(Context context, int gravity, int resId) {
        // The resource is resolved here, and the empty-text check happens in showGravityToast.
        String message = context.getResources().getString(resId);
        showGravityToast(context, gravity, message);
    }


    /**
     * 按指定位置显示
     *
     * @param mContext
     * @param gravity
     * @param msg
     */
    public static void showGravityToast(final Context mContext, int gravity, final String msg) {
        if (!StringUtil.isEmpty(msg)) {
            // Duration is always LENGTH_LONG.
            Toast toast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_LONG);
            // Offsets are zero, so the toast sits right against the gravity edge.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }
}
